/*
 * Handles a failed network request for the package screen by running the base error handling and
 * then closing the loading indicator.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class CustomPackageErrorListener extends NoOpErrorListener {
    final CustomPackageActivityNew activity;

    CustomPackageErrorListener(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Closing the indicator here keeps it from staying up after a failure.
        activity.closeLoading();
    }
}
