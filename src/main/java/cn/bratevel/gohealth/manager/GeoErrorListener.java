/*
 * Handles a failed geo request. After the base handler runs, it either hands the same context and
 * listener to GeoManager for another attempt or, once no retry is allowed, reports the outcome to
 * the listener if one is set.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.base.ContactLoadListener;
import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class GeoErrorListener extends NoOpErrorListener{
    private final Context context;
    private final ContactLoadListener listener;

    GeoErrorListener(Context context, ContactLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Network errors retry whatever local data exists, until retryCount drops below zero.
        if(GeoManager.canRetry()){
            GeoManager.scheduleRetry(context, listener);
        } else if (listener != null) {
            // Success is judged by GeoManager.checkGeo on the stored data, not by the failed
            // request itself.
            if (GeoManager.checkGeo(context)) {
                listener.onHandleSuccess();
            } else {
                listener.onHandleFailed();
            }
        }
    }
}
