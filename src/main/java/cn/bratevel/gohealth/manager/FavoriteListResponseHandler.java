/*
 * Handles the address-list reply: on success it replaces the whole local cache with the server's
 * list and reports success; otherwise it may redirect to login and shows the server message
 * through shopTip.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.AddressListResponse;
import cn.bratevel.gohealth.responese.UserAddresses;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class FavoriteListResponseHandler extends NoOpResponseListener {

	private final Context context;
	private final FavoriteAddressManager.Callback callback;

	FavoriteListResponseHandler(Context context, FavoriteAddressManager.Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		AddressListResponse addresslistRes = FastJsonUtil.fromJson(response,
				AddressListResponse.class);
		if (addresslistRes.isOk()) {
			UserAddresses result = addresslistRes.getData();
			// When the reply carries no data the old cache is kept, yet succeed is still called.
			if (result != null) {
				FavoriteAddressManager.saveFavoriteAddress(context, result);
			}
			if (callback != null) {
				callback.succeed();
			}
		} else {
			if (AccountManager.isLoginOvertime(context, addresslistRes)) {
				Navigator.toLoginActiviy(context);
			}
			if (callback != null) {
				callback.shopTip(addresslistRes.getMsg());
			}
		}

	}
}
