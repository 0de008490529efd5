/*
 * Click handler for one coupon's checkbox on the settle screen. Unchecking removes the coupon from
 * the activity's selected list. Checking runs three rule checks (exclusive, solo, minimum spend)
 * against the activity's shared lists, and the coupon is added only if every check passes. The
 * total is refreshed after every click either way.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.CheckBox;

import cn.bratevel.gohealth.data.Coupon;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;

class CouponCheckClickListener implements View.OnClickListener {
    final ProductionSettleActivity activity;
    private final CheckBox checkBox;
    private final Coupon coupon;

    CouponCheckClickListener(ProductionSettleActivity activity, CheckBox checkBox, Coupon coupon) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        // Starts true, and each failed rule below clears it without stopping the later checks, so
        // one click can show several tips.
        boolean check = true;
        if (checkBox.isChecked()) {
            activity.selectedCoupons.remove(coupon);
            checkBox.toggle();
        } else {
            if (coupon.isExclusive() && activity.selectedCoupons.size() > 0) {
                activity.showTip("该优惠券只能单独使用!");
                check = false;
            }
            if (coupon.isSolo()) {
                int num = 0;
                // Counts checked rows, not quantities: a checked row with count 3 counts once, so
                // a solo coupon passes with one checked row of any quantity.
                for (Boolean state : activity.checkedStates) {
                    if (state) {
                        num++;
                    }
                }
                if (num > 1) {
                    activity.showTip("该优惠券只能购买单个产品!");
                    check = false;
                }
            }
            // Removing first keeps the coupon from appearing twice in the selected list if it is
            // already there.
            activity.selectedCoupons.remove(coupon);
            // Sums price times count over checked rows only. For example, 20.0×2 checked and
            // 50.0×1 unchecked give 40.0, which fails a coupon with a minimum of 50.
            double price = 0;
            for (int i = 0; i < activity.checkedStates.size(); i++) {
                if (activity.checkedStates.get(i)) {
                    ReceiptItem item = activity.receiptItems.get(i);
                    price += item.getPrice() * item.getCount();
                }
            }
            if (price < coupon.getMinPrice()) {
                activity.showTip("最低消费" + coupon.getMinPrice() + "才能使用该优惠券!");
                check = false;
            }
            if (check) {
                activity.selectedCoupons.add(coupon);
                checkBox.toggle();
            }
        }
        activity.refreshTotal();
    }
}
