/*
 * Handles the reply to a receipt deletion on NonPaymentOrderListActivity. On success it shows a
 * tip, removes the captured receipt from the activity's list and redraws the adapter. On failure
 * it routes to login when AccountManager reports an expired session, then shows the server message
 * either way.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;

class DeleteReceiptResponseListener extends NoOpResponseListener {

	final NonPaymentOrderListActivity activity;
	private final Receipt receipt;

	DeleteReceiptResponseListener(NonPaymentOrderListActivity activity,
			Receipt receipt) {
		this.activity = activity;
		this.receipt = receipt;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		// Skipping a finishing activity keeps the tip and the list change from touching a closing
		// screen.
		if (activity.isFinishing())
			return;
		BasicResponse responseModel = FastJsonUtil.fromJson(response,
				BasicResponse.class);
		if (responseModel.isOk()) {
			activity.showTip(R.string.delete_order_success);
			activity.receipts.remove(receipt);
			activity.adapter.notifyDataSetChanged();
		} else {
			if (AccountManager.isLoginOvertime(activity.getActivity(),
					responseModel))
				Navigator.toLoginActiviy(activity.getActivity());
			activity.showTip(responseModel.getMsg());
		}
	}

}
