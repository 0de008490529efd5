/*
 * Minus button for one product row on the coupon detail screen. It reads the Production stored as
 * the row's tag, lowers its count, updates the displayed number and recomputes the total.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.data.Production;

class ProductCountDecreaseListener implements View.OnClickListener {
    final   CouponDetailActivity    activity;
    private final TextView          countView;
    private final   View            productView;

    ProductCountDecreaseListener(CouponDetailActivity activity, View productView, TextView countView) {
        this.activity       = activity;
        this.productView    = productView;
        this.countView      = countView;
    }

    @Override
    public void onClick(View view) {
        Production production = (Production) productView.getTag();
        int count = production.getCount();
        // The count never drops below 1: at 1 it stays 1, and the click only rewrites the same
        // value and refreshes the price.
        if(count > 1)
            count--;
        countView.setText(String.valueOf(count));
        production.setCount(count);

        activity.refreshTotalPrice();
    }
}
