/*
 * Handles the update-address reply: on success it puts the edited address into the local cache in
 * place of the entry with the same id and reports success; otherwise it may redirect to login and
 * passes the server message to shopTip.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class UpdateAddressResponseHandler extends NoOpResponseListener {
	private final FavoriteAddressManager.Callback callback;
	private final Context context;
	private final Address address;

	UpdateAddressResponseHandler(Context context, Address address,
			FavoriteAddressManager.Callback callback) {
		this.context = context;
		this.address = address;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		BasicResponse updateRes = FastJsonUtil.fromJson(response,
				BasicResponse.class);

		// The cache receives the source object sent with the request, since the reply is parsed
		// only for its status and message.
		if (updateRes.isOk()) {
			// 更新本地缓存
			FavoriteAddressManager.updateLocalAddress(context, address);
			if (callback != null) {
				callback.succeed();
			}
		} else {
			if (AccountManager.isLoginOvertime(context, updateRes)) {
				Navigator.toLoginActiviy(context);
			}
			if (callback != null) {
				callback.shopTip(updateRes.getMsg());
			}
		}
	}
}
