/*
 * Volley error listener for the coupon request that closes loading and sets couponsLoaded, the
 * same flag the success path sets, without checking whether the activity is finishing.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class CouponListErrorCallback extends NoOpErrorListener {
    final ProductionSettleActivity activity;

    CouponListErrorCallback(ProductionSettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        activity.closeLoading();
        activity.couponsLoaded = true;
    }
}
