/*
 * Handles a failed tester-update call: base error handling runs first, then failure() is reported
 * to the callback if one was given.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class UpdateTesterErrorListener extends NoOpErrorListener {
    private final FavoriteTesterManager.FavoriteTesterCallback callback;

    UpdateTesterErrorListener(FavoriteTesterManager.FavoriteTesterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if(callback != null){
            callback.failure();
        }
    }
}
