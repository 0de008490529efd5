/*
 * Handles the reply to a service cancellation for the order fragment. On success it shows a toast,
 * removes the service from the presenter's items, saves the shortened list through OrderLocalStore
 * and redraws the adapter; otherwise it shows the server message.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.controller.OrderLocalStore;
import cn.bratevel.gohealth.data.Service;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;

class CancelServiceResponseListener extends NoOpResponseListener {

	final OrderFragment fragment;
	private final Service service;

	CancelServiceResponseListener(OrderFragment fragment, Service service) {
		this.fragment = fragment;
		this.service = service;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		BasicResponse responseModel = FastJsonUtil.fromJson(response,
				BasicResponse.class);
		if (responseModel.isOk()) {
			fragment.showToast(R.string.order_detail_cancel_success);
			// Removal goes by the Service object captured with the dialog, and the save follows it
			// so the stored list matches what the adapter will show.
			fragment.presenter.getItems().remove(service);
			OrderLocalStore.saveOrderList(fragment.getActivity(),
					fragment.presenter.getItems());
			fragment.adapter.notifyDataSetChanged();
		} else {
			fragment.showToast(responseModel.getMsg());
		}
	}

}
