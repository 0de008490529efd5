/*
 * Turns a network error on an address update into a failure call on the optional callback, without
 * touching the cached address list.
 */
package cn.bratevel.gohealth.manager;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class UpdateAddressErrorHandler extends NoOpErrorListener {
	private final FavoriteAddressManager.Callback callback;

	UpdateAddressErrorHandler(FavoriteAddressManager.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Any Volley error reports failure with no message to show.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// With a null callback the error reaches only the base listener.
		if (callback != null) {
			callback.failure();
		}
	}
}
