/*
 * On a network error loading products, passes loadError to the manager's listener when one is set;
 * with none, the error goes unreported.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class ProductCategoryErrorListener extends NoOpErrorListener {

	final ProductCategoryManager manager;

	ProductCategoryErrorListener(ProductCategoryManager manager) {
		this.manager = manager;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (manager.listener != null)
			manager.listener.loadError();
	}

}
