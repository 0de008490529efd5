/*
 * Handles a receipt list reply for NonPaymentOrderListActivity. Spinners stop first whatever the
 * outcome; a successful reply with no data or a zero total only turns load-more off, otherwise the
 * receipts go to the activity through mergeReceipts and the adapter is redrawn. A failed reply may
 * send the user to login before its message is shown.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ReceiptListData;
import cn.bratevel.gohealth.responese.ReceiptListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class ReceiptListResponseListener extends NoOpResponseListener {

	final NonPaymentOrderListActivity activity;

	ReceiptListResponseListener(NonPaymentOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		if (activity.isFinishing())
			return;
		activity.closeLoading();
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
		ReceiptListResponse responseModel = FastJsonUtil.fromJson(response,
				ReceiptListResponse.class);
		if (responseModel.isOk()) {
			ReceiptListData data = responseModel.getData();
			if (data == null || data.getTotal() == 0) {
				activity.listView.setPullLoadEnable(false);
				return;
			}
			// fewer than a full page of 100 means there is nothing more to load
			if (data.getReceipts().size() < 100)
				activity.listView.setPullLoadEnable(false);
			else
				activity.listView.setPullLoadEnable(true);
			// Example: a page of 100 receipts keeps load-more on while 37 turns it off; the page
			// is merged either way.
			activity.mergeReceipts(data.getReceipts());
			activity.adapter.notifyDataSetChanged();
		} else {
			if (AccountManager.isLoginOvertime(activity.getActivity(),
					responseModel))
				Navigator.toLoginActiviy(activity.getActivity());
			activity.showTip(responseModel.getMsg());
		}
	}

}
