/*
 * Handles a failed network request on the coupon detail screen by running the base error handling
 * and then hiding the loading indicator.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class CouponDetailErrorListener extends NoOpErrorListener {
    final   CouponDetailActivity    activity;

    CouponDetailErrorListener(CouponDetailActivity activity) {
        super();
        this.activity   = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Unlike CouponSafeErrorListener, this runs without first checking whether the activity is
        // finishing.
        activity.closeLoading();
    }
}
