package cn.bratevel.gohealth.adapters;

import android.view.View;

/***
 *  	* 订单取消点击事件
 *   */
class CancelClickListener implements View.OnClickListener {

	final ReceiptAdapter adapter;
	private final int position;

	CancelClickListener(ReceiptAdapter customListViewAdapter, int position) {
		this.adapter = customListViewAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Uses the position captured at bind time. The adapter's actionListener must be non-null
		// when clicked.
		this.adapter.actionListener.actionCancel(position);
	}
}
