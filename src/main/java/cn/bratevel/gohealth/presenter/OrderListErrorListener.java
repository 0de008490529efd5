/*
 * Handles a failed order-list request for OrderListPresenter by running the base error handling
 * and then closeLoadingIfShown, whose result is not used.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class OrderListErrorListener extends NoOpErrorListener {
    final OrderListPresenter presenter;

    OrderListErrorListener(OrderListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        boolean closed = this.presenter.closeLoadingIfShown();
    }
}
