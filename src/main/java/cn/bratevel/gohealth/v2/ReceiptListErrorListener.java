/*
 * On a network error loading receipts, stops the loading indicator and both list spinners unless
 * the activity is finishing; the list data and load-more setting stay unchanged.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class ReceiptListErrorListener extends NoOpErrorListener {

	final NonPaymentOrderListActivity activity;

	ReceiptListErrorListener(NonPaymentOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (activity.isFinishing())
			return;
		activity.closeLoading();
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
	}

}
