/*
 * Row click handler that asks the adapter's remark listener, when set, to hide the remark. The
 * listener is read at click time, so one set later still applies.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class RemarkHideClickListener implements View.OnClickListener {

	ItemOrderAdapter adapter;
	
	RemarkHideClickListener(final ItemOrderAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.remarkListener != null) {
			adapter.remarkListener.hiddenRemark();
		}
	}

}
