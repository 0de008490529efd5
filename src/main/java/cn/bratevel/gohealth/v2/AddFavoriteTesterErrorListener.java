/*
 * Hides the loading indicator when the add-favorite-tester request fails, provided the add screen
 * is still open.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class AddFavoriteTesterErrorListener extends NoOpErrorListener {
	final FavoriteTesterAddActivity activity;

	AddFavoriteTesterErrorListener(FavoriteTesterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The base error handling runs first, even when the screen is already going away.
		super.onErrorResponse(error);
		// The screen may have been closed while the request was in flight, so its views are left
		// alone in that case.
		if (activity.isFinishing()) {
			return;
		}
		activity.closeLoading();
	}
}
