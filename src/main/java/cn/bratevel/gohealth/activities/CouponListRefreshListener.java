/*
 * Connects the coupon XListView's pull gestures to the presenter: a pull-down refresh calls
 * couponPresenter.pullDown, while load-more does nothing.
 */
package cn.bratevel.gohealth.activities;

import com.zalnetor.views.XListView;

class CouponListRefreshListener implements XListView.IXListViewListener {
    final   CouponListActivity  activity;

    CouponListRefreshListener(CouponListActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void onRefresh() {
        activity.couponPresenter.pullDown();
    }

    @Override
    public void onLoadMore() {

    }
}
