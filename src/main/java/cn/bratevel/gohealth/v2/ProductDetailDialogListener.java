/*
 * Hooks the product page's tip dialog so that its second button requests a receipt, while the
 * first button does nothing.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.views.CommonTipDialog;

class ProductDetailDialogListener implements CommonTipDialog.OnModelListDialogClickListener {
    final ProductDetailActivityNew activity;

    ProductDetailDialogListener(ProductDetailActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void firstItemClick() {
    }

    @Override
    public void secondItemClick() {
        activity.requestReceipt();
    }
}
