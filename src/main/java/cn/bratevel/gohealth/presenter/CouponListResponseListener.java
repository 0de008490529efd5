/*
 * Handles a coupon-list response for CouponListPresenter. Nothing is done unless a view is
 * attached and its closeLoading call returns false. In that case the JSON is parsed with Gson, and
 * then either the presenter's coupon list is replaced and the view refreshed, or the server
 * message is shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.data.Coupon;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.CouponListResponse;
import cn.bratevel.gohealth.v2.GoLog;

import com.google.gson.Gson;

import java.util.ArrayList;

class CouponListResponseListener extends NoOpResponseListener {
    final CouponListPresenter presenter;

    CouponListResponseListener(CouponListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onResponse(String json) {
        super.onResponse(json);
        GoLog.e(this.presenter.tag, "response = "+json);
        // closeLoading is called here both for its effect on the view and for its result, which
        // decides whether the response is used at all.
        if(this.presenter.view != null && !this.presenter.view.closeLoading()) {
            CouponListResponse response = (new Gson()).fromJson(json, CouponListResponse.class);
            if(response.isOk()) {
                ArrayList<Coupon> coupons = response.getData().getCoupons();
                // The previous items are replaced by the returned list, which may be empty, and
                // the view is refreshed.
                this.presenter.coupons.clear();
                if(coupons != null) {
                    this.presenter.coupons.addAll(coupons);
                }
                this.presenter.view.updateList();
            } else {
                CouponListPresenter.CouponListView couponView;
                // When the failure counts as a login timeout, the view is sent to login first, and
                // the message tip is still shown afterwards.
                if(AccountManager.isLoginOvertime(this.presenter.context, response)) {
                    couponView = this.presenter.view;
                    couponView.toLogin();
                }

                couponView = this.presenter.view;
                couponView.showTip(response.getMsg());
            }
        }

    }
}
