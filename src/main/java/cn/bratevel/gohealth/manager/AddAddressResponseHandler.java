/*
 * Handles the add-address reply: on success it caches the address returned by the server and
 * reports success; otherwise it may send the user to login and passes the server message to
 * shopTip.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.AddressResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class AddAddressResponseHandler extends NoOpResponseListener {
	private final Context context;
	private final FavoriteAddressManager.Callback callback;

	AddAddressResponseHandler(Context context, FavoriteAddressManager.Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		AddressResponse addressRes = FastJsonUtil.fromJson(response,
				AddressResponse.class);
		if (addressRes.isOk()) {
			// The cached entry is the server's copy, not the request's source object, so the cache
			// holds what the server returned rather than what was sent.
			Address address = addressRes.getData().getUserAddress();

			// 更新本地缓存
			FavoriteAddressManager.addAddrress(context, address);
			if (callback != null) {
				callback.succeed();
			}
		} else {
			// When the login has timed out, both the login redirection and shopTip run.
			if (AccountManager.isLoginOvertime(context, addressRes)) {
				Navigator.toLoginActiviy(context);
			}
			if (callback != null) {
				callback.shopTip(addressRes.getMsg());
			}
		}
	}
}
