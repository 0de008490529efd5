/*
 * Plus button for one product row: it takes the Production from the row view's tag, adds one to
 * its count, shows the new number and recomputes the total price.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.data.Production;

class ProductCountIncreaseListener implements View.OnClickListener {
    final   CouponDetailActivity    activity;
    private final TextView          countView;
    private final   View    productView;

    ProductCountIncreaseListener(CouponDetailActivity activity, View productView, TextView countView) {
        this.activity       = activity;
        this.productView    = productView;
        this.countView      = countView;
    }

    @Override
    public void onClick(View view) {
        Production production = (Production) productView.getTag();
        int count = production.getCount();
        // No upper limit is applied here; a count of 3 becomes 4, and each further click adds one
        // more.
        count++;
        countView.setText(String.valueOf(count));
        production.setCount(count);

        activity.refreshTotalPrice();
    }
}
