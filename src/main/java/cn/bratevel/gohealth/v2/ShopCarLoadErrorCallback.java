/*
 * Volley error listener for the cart product request. Only while the activity is not finishing, it
 * closes loading and sets shopCarsLoaded, the same flag the success path sets.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class ShopCarLoadErrorCallback extends NoOpErrorListener {
    final ProductionSettleActivity activity;

    ShopCarLoadErrorCallback(ProductionSettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        if (!activity.isFinishing()) {
            activity.closeLoading();
            activity.shopCarsLoaded = true;
        }
    }
}
