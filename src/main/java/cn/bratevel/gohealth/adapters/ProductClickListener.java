/*
 * Handles a tap on a product row, whose tag holds its view holder. An unchecked service-type-0
 * product with a service charge opens the adapter's fee dialog instead of being selected. Every
 * other case toggles the checkbox, and ProductCheckListener then updates the product.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import cn.bratevel.gohealth.data.Goods;

class ProductClickListener implements View.OnClickListener {
    final OrderProductAdapter adapter;
    private final Goods goods;

  	private final int position;


    ProductClickListener(OrderProductAdapter adapter, Goods goods, int position) {
        this.adapter = adapter;
        this.goods = goods;

        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        OrderProductAdapter.OrderProductViewHolder viewHolder = (OrderProductAdapter.OrderProductViewHolder) arg0.getTag();
        if (!viewHolder.checkBox.isChecked() && goods.getServiceType() == 0 && goods.isServiceCharge()) {
            adapter.showServiceFeeDialog(goods.getId(), position);

        } else {
            viewHolder.checkBox.toggle();
        }


    }

}
