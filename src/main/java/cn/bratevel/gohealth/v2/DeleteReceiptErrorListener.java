/*
 * On a network error while deleting a receipt, shows a delete-failed tip unless the activity is
 * already finishing; the receipt list is left as it was.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;
import com.obsarix.android.abo.R;

class DeleteReceiptErrorListener extends NoOpErrorListener {
	final NonPaymentOrderListActivity activity;

	DeleteReceiptErrorListener(NonPaymentOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (activity.isFinishing())
			return;
		activity.showTip(R.string.delete_order_failed);
	}
}
