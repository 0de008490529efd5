/*
 * Lets a click on the bound view flip a checkbox and then recompute the coupon order's total
 * price.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;
import android.widget.CheckBox;

class CouponCheckBoxClickListener implements View.OnClickListener {
    final   CouponDetailActivity        activity;
    private final   CheckBox            checkBox;

    CouponCheckBoxClickListener(CouponDetailActivity activity, CheckBox checkbox) {
        this.activity   = activity;
        this.checkBox   = checkbox;
    }

    @Override
    public void onClick(View view) {
        // The toggle comes before the refresh so that refreshTotalPrice sees the new checked
        // state.
        checkBox.toggle();

        activity.refreshTotalPrice();
    }
}
