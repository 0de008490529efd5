/*
 * Handles a click on the Alipay row of the product list. It sets the adapter's payType to 1,
 * checks the Alipay box and unchecks the WeChat box, so only one of the two choices stays checked.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;
import android.widget.CheckBox;

class AliPayClickListener implements View.OnClickListener {
    private final CheckBox wechatBox;
    private final CheckBox alipayBox;
    final ProductListAdapter adapter;

    AliPayClickListener(ProductListAdapter adapter, CheckBox wechatBox, CheckBox alipayBox) {
        this.adapter = adapter;
        this.wechatBox = wechatBox;
        this.alipayBox = alipayBox;
    }

    @Override
    public void onClick(View v)
    {
        adapter.payType = 1;
        wechatBox.setChecked(false);
        alipayBox.setChecked(true);
    }
}
