/*
 * When an order request fails, runs the base error handling and then hides the loading indicator,
 * unless the activity is already finishing.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class MakingOrderErrorListener extends NoOpErrorListener {

    final PurchaseConfirmActivity activity;

    MakingOrderErrorListener(PurchaseConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!activity.isFinishing()) {
            activity.closeLoading();
        }
    }
}
