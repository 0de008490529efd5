/*
 * On a network error while loading the address list, runs the base error handling and then reports
 * failure to the callback, if one was given.
 */
package cn.bratevel.gohealth.manager;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class FavoriteListErrorHandler extends NoOpErrorListener {
	private final FavoriteAddressManager.Callback callback;

	FavoriteListErrorHandler(FavoriteAddressManager.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (callback != null) {
			callback.failure();
		}
	}

}
