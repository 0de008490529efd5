/*
 * Handles a failed delete-tester network call: the base error handling runs first, then failure()
 * is reported to the callback when one was given.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class DeleteTesterErrorListener extends NoOpErrorListener {
    private final FavoriteTesterManager.FavoriteTesterCallback callback;

    DeleteTesterErrorListener(FavoriteTesterManager.FavoriteTesterCallback callback) {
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
