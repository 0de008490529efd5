/*
 * Handles a failed product request for ProductCategoryPresenter. After the base error handling, an
 * attached view is told through loadError that loading failed.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class ProductCategoryErrorListener extends NoOpErrorListener {
    final ProductCategoryPresenter presenter;

    ProductCategoryErrorListener(ProductCategoryPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if(this.presenter.view != null) {
        	this.presenter.view.loadError();
        }
    }
}
