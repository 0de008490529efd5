/*
 * Opens the coupon detail screen when a coupon item is clicked, passing the adapter's context and
 * a mode value chosen from the adapter's detailMode flag.
 */
package cn.bratevel.gohealth.module.mine.coupon.adapter;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Coupon;

class CouponItemClickListener implements View.OnClickListener {
    private final Coupon coupon;
    /**
     * detailMode is read from the adapter at click time, not when the listener is built, so
     * changing it later still affects the mode passed.
     */
    final CouponAdapter adapter;

    CouponItemClickListener(CouponAdapter adapter, Coupon coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        // Passes 0 when detailMode is true and 1 otherwise.
        Navigator.toCouponDetailActivity(adapter.context, coupon, adapter.detailMode ? 0 : 1);
    }
}
