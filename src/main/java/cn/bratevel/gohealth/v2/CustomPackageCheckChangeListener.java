/*
 * Updates the package screen's item counter from the cart size whenever the item adapter reports a
 * check change.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.module.product.adapter.CustomItemAdapter;

class CustomPackageCheckChangeListener implements CustomItemAdapter.OnCheckedChangeListener {
    final CustomPackageActivityNew activity;

    CustomPackageCheckChangeListener(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChange() {
        // The count is read from the cart, not from the adapter, so it reflects every selected
        // item.
        int size = activity.testItemCart.getTestItems().size();
        activity.countView.setText(String.valueOf(size));
    }
}
