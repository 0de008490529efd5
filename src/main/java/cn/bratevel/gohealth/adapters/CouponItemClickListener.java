package cn.bratevel.gohealth.adapters;

import android.view.View;

import cn.bratevel.gohealth.controller.ActivityRouter;
import cn.bratevel.gohealth.data.Coupon;

class CouponItemClickListener implements View.OnClickListener {
    private final Coupon coupon;
    final CouponListAdapter adapter;

    CouponItemClickListener(CouponListAdapter adapter, Coupon coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        // Passes 0 when detailMode is true and 1 otherwise.
        ActivityRouter.toCouponDetailActivity(adapter.context, coupon, adapter.detailMode ? 0 : 1);
    }
}
