/*
 * Handles a failed coupon-list request for CouponListPresenter: after the base error handling
 * runs, it asks the presenter's view to close its loading state.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class CouponListErrorListener extends NoOpErrorListener {
    final CouponListPresenter presenter;

    CouponListErrorListener(CouponListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        boolean closed = this.presenter.view.closeLoading();
    }
}
