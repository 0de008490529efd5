/*
 * Handles the coupon list response only while the activity is still alive. It closes loading and
 * marks coupons as loaded even when the result fails, parses the JSON with Gson and appends any
 * returned coupons to the activity's list. On success it recomputes the check flags: bit 1 drives
 * select-all and bit 2 drives the summary. On failure it may route to login and then shows the
 * server message.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.data.Coupon;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.CouponListResponse;

import com.google.gson.Gson;

import java.util.ArrayList;

class CouponListCallback extends NoOpResponseListener {
    final ProductionSettleActivity activity;

    CouponListCallback(ProductionSettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String s) {
        super.onResponse(s);
        if (!activity.isFinishing()) {
            activity.closeLoading();
            activity.couponsLoaded = true;
            CouponListResponse response = new Gson().fromJson(s, CouponListResponse.class);
            if (response.isOk()) {
                ArrayList<Coupon> coupons = response.getData().getCoupons();
                if (coupons != null) {
                    activity.coupons.addAll(coupons);
                }
                int checkFlags = activity.computeCheckFlags();
                activity.setSelectAll((checkFlags & 1) == 1);
                activity.refreshSummary((checkFlags & 2) == 2);
            } else {
                if (AccountManager.isLoginOvertime(activity.getActivity(), response)) {
                    Navigator.toLoginActiviy(activity.getActivity());
                }
                activity.showTip(response.getMsg());
            }
        }
    }
}
