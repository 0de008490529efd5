/*
 * Passes the coupon carried by a local broadcast to one listener, which CouponListActivity
 * registers as itself.
 */
package cn.bratevel.gohealth.module.mine.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bratevel.gohealth.module.network.model.Coupon;

public class CouponGetSuccessReceiver extends BroadcastReceiver {
    public static final String EXTRA_COUPON_DATA = "COUPON_ACTION_DATA";
    /**
     * Only one listener is kept; setListener replaces any earlier one.
     */
    private CouponGetSuccessListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled; the coupon is null if the sender put no extra, and the
        // broadcast is dropped while no listener is set.
        if (intent.getAction().equals("COUPON_GET_SUCCESS_ACTION")) {
            Coupon coupon = (Coupon) intent.getSerializableExtra(EXTRA_COUPON_DATA);
            if (listener != null) {
                listener.onGetCouponSuccess(coupon);
            }
        }
    }

    public void setListener(CouponGetSuccessListener listener) {
        this.listener = listener;
    }

    public interface CouponGetSuccessListener {
        void onGetCouponSuccess(Coupon coupon);
    }

}
