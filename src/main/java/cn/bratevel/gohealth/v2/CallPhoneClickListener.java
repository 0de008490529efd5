/*
 * Click handler that builds and shows a new CallTellPhoneDialog on the adapter's context for each
 * click; the adapter is used only for that context.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.views.CallTellPhoneDialog;

class CallPhoneClickListener implements View.OnClickListener {

    final ProductDetailAdapter adapter;

    CallPhoneClickListener(ProductDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CallTellPhoneDialog dialog = new CallTellPhoneDialog(adapter.context);
        dialog.show();
    }

}
