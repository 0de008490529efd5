package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class OrderUpdateErrorListener extends NoOpErrorListener {
    final OrderListPresenter presenter;

    OrderUpdateErrorListener(OrderListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Network errors only close the loading state; the orders keep their earlier values.
        boolean closed = this.presenter.closeLoadingIfShown();
    }
}
