/*
 * Network-error listener for the goods-detail request. After the base listener's handling, it
 * tells the loader's callback, if one is set, that loading failed.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class GoodsErrorCallback extends NoOpErrorListener {

	ProductDetailLoader loader;
	
	GoodsErrorCallback(final ProductDetailLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (loader.callback != null) {
			loader.callback.loadError();
		}
	}
	
}
