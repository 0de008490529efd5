/*
 * Passes clicks on to the settle activity's onRightClick, with the clicked view unchanged.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class SettleRightClickListener implements View.OnClickListener {

	ProductionSettleActivity activity;
	
	SettleRightClickListener(final ProductionSettleActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onRightClick(v);
	}

	
}
