/*
 * Handles a failed request on the coupon detail screen: after the base error handling, it hides
 * the loading indicator, but only while the activity is not finishing.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class CouponSafeErrorListener extends NoOpErrorListener {
    final   CouponDetailActivity    activity;

    CouponSafeErrorListener(CouponDetailActivity activity) {
        super();
        this.activity   = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if(!activity.isFinishing())
            activity.closeLoading();
    }
}
