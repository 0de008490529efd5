/*
 * Volley error listener that runs the inherited handling and closes the settle activity's loading
 * indicator, but only while the activity is not finishing.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class LoadingErrorCallback extends NoOpErrorListener {
    final ProductionSettleActivity activity;

    LoadingErrorCallback(ProductionSettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        if (!activity.isFinishing()) {
            activity.closeLoading();
        }
    }
}
