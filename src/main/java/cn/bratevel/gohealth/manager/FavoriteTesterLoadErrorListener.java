/*
 * Handles a failed favorite-list load: base error handling runs first, then the optional
 * callback's failure() is called, and the stored list stays as it was.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class FavoriteTesterLoadErrorListener extends NoOpErrorListener {
    private final FavoriteTesterManager.FavoriteTesterCallback callback;

    FavoriteTesterLoadErrorListener(FavoriteTesterManager.FavoriteTesterCallback callback) {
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
