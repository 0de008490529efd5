/*
 * Volley error listener that runs the inherited no-op handling and then closes the settle
 * activity's loading indicator, without checking whether the activity is finishing.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class CloseLoadingErrorCallback extends NoOpErrorListener {
    final ProductionSettleActivity activity;

    CloseLoadingErrorCallback(ProductionSettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        activity.closeLoading();

    }
}
