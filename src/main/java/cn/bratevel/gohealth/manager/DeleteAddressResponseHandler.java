/*
 * Handles the delete-address reply: on success it removes the address captured at request time
 * from the local cache and reports success; on refusal it may redirect to login and passes the
 * server message to shopTip.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class DeleteAddressResponseHandler extends NoOpResponseListener {
	private final FavoriteAddressManager.Callback callback;
	private final Context context;
	private final Address address;

	DeleteAddressResponseHandler(Context context, Address address,
			FavoriteAddressManager.Callback callback) {
		this.context = context;
		this.address = address;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		BasicResponse deleteRes = FastJsonUtil.fromJson(response,
				BasicResponse.class);
		// Removal from the cache matches by id only, so the cached entry need not equal this
		// address in any other field.
		if (deleteRes.isOk()) {
			// 更新本地缓存
			FavoriteAddressManager.removeLocalAddress(context, address);
			if (callback != null) {
				callback.succeed();
			}
		} else {
			if (AccountManager.isLoginOvertime(context, deleteRes)) {
				Navigator.toLoginActiviy(context);
			}
			if (callback != null) {
				callback.shopTip(deleteRes.getMsg());
			}
		}
	}
}
