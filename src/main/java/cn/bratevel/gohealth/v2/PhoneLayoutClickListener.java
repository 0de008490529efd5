/*
 * Forwards a click on the second phone layout to phoneLayoutLinear. bindProductView gives that
 * view a CallPhoneClickListener, so both layouts open the same call dialog.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class PhoneLayoutClickListener implements View.OnClickListener {

    final ProductDetailAdapter adapter;
    private final ProductDetailAdapter.ProductViewHolder holder;

    PhoneLayoutClickListener(ProductDetailAdapter adapter, ProductDetailAdapter.ProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.phoneLayoutLinear.performClick();
    }

}
