/*
 * Click handler that builds a phone-call dialog on the owning ProductDetailAdapter's context and
 * shows it; each click creates a new dialog.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.views.CallTellPhoneDialog;

class CallPhoneClickListener2 implements View.OnClickListener {

	ProductDetailAdapter parent;
	
	CallPhoneClickListener2(final ProductDetailAdapter parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
    	CallTellPhoneDialog callDialog = new CallTellPhoneDialog(parent.context);
    	callDialog.show();
	}

	
}
