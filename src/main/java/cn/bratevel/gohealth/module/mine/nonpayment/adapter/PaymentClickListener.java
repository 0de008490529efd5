/*
 * Click handler that passes a payment tap on to the adapter's actionListener, along with the row
 * position fixed when the listener was built.
 */
package cn.bratevel.gohealth.module.mine.nonpayment.adapter;

import android.view.View;

/**
 * 支付点击事件
 */

class PaymentClickListener implements View.OnClickListener {

	final OrderListAdapter adapter;
	private final int position;

	PaymentClickListener(OrderListAdapter customListViewAdapter, int position) {
		this.adapter = customListViewAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.actionListener.onPayment(position);
	}
}
