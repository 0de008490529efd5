/*
 * On a network error for the add-address request, runs the base error handling and then reports
 * failure to the callback, if one was given.
 */
package cn.bratevel.gohealth.manager;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class AddAddressErrorHandler extends NoOpErrorListener {
	private final FavoriteAddressManager.Callback callback;

	AddAddressErrorHandler(FavoriteAddressManager.Callback callback) {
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
