/*
 * Decides whether tapping an item row may toggle its check box. The decision uses the record's
 * first test item type, the type of the first item already in the cart, and the activity's
 * dataType. Toggling fires whatever checked-change listener the box carries; a refused tap shows a
 * tip instead.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.CheckBox;

import cn.bratevel.gohealth.data.ItemRecord;
import cn.bratevel.gohealth.module.network.model.TestItem;

import java.util.ArrayList;

class CustomPackageItemClickListener implements View.OnClickListener {
    final CustomPackageActivityNew activity;
    private final ItemRecord record;
    private final CheckBox checkBox;

    CustomPackageItemClickListener(CustomPackageActivityNew activity, ItemRecord record, CheckBox checkBox) {
        this.activity = activity;
        this.record = record;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The record's first item stands for the whole record. An empty item list makes get(0)
        // throw.
        TestItem item = record.getReceiptItem().getItems().get(0);
        ArrayList<TestItem> selectedItems = activity.testItemCart.getTestItems();
        // Mixed types are refused: a non-empty cart fixes the allowed type to that of its first
        // item.
        if (selectedItems != null && !selectedItems.isEmpty() &&
                item != null && item.getType() != selectedItems.get(0).getType()) {
            activity.showTip("该项不能和已选检测项同时检测");
        } else if (activity.dataType == -1) {
            checkBox.toggle();
        } else {
            // Otherwise the item type must equal dataType. Any exception here, for example from a
            // null item, is printed and the box stays as it was.
            try {
                if (activity.dataType != item.getType()) {
                    activity.showTip("检测项不能添加到不同类型的产品");
                } else {
                    checkBox.toggle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
