/*
 * Hides the product page's loading indicator when a network request fails, after the base
 * listener's handling, unless the activity is already finishing.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class ProductDetailErrorListener extends NoOpErrorListener {
    final ProductDetailActivityNew activity;

    ProductDetailErrorListener(ProductDetailActivityNew activity) {
        super();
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
