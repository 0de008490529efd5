/*
 * Keeps the package cart in step when an item record's check box changes. A check merges the
 * record's test items into activity.testItemCart by code and shows the name in black. An uncheck
 * removes matching codes and shows the name in gray. Afterwards, the catalog list is redrawn if
 * its adapter exists and the counter shows the cart size.
 */
package cn.bratevel.gohealth.v2;

import android.widget.CompoundButton;
import android.widget.TextView;

import cn.bratevel.gohealth.data.ItemRecord;
import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

class CustomPackageItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CustomPackageActivityNew activity;
    private final ItemRecord record;
    private final TextView itemNameView;

    CustomPackageItemCheckListener(CustomPackageActivityNew activity, ItemRecord record, TextView itemNameView) {
        this.activity = activity;
        this.record = record;
        this.itemNameView = itemNameView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        ArrayList<TestItem> items = record.getReceiptItem().getItems();
        if (checked) {
            itemNameView.setTextColor(activity.getResources().getColor(R.color.text_black_535353));
            // An item is added only when no cart entry has the same code. For example, with the
            // cart holding X and the record holding X and Y, only Y is added, and the counter
            // reads 2.
            for (TestItem testItem : items) {
                boolean isExist = false;
                for (TestItem item2 : activity.testItemCart.getTestItems()) {
                    if (item2.getCode().equals(testItem.getCode())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    activity.testItemCart.getTestItems().add(testItem);
                }
            }
        } else {
            itemNameView.setTextColor(activity.getResources().getColor(R.color.text_gray_c0c0c0));
            // Each record item removes at most one cart entry with its code. The loop breaks right
            // after removing, so it never keeps iterating the list it changed.
            for (TestItem item : items) {
                for (TestItem cartItem : activity.testItemCart.getTestItems()) {
                    if (cartItem.getCode().equals(item.getCode())) {
                        activity.testItemCart.getTestItems().remove(cartItem);
                        break;
                    }
                }
            }
        }

        // The adapter may not exist yet, so the redraw is skipped when it is null.
        if (activity.catalogAdapter != null) {
            activity.catalogAdapter.notifyDataSetChanged();
        }
        int size = activity.testItemCart.getTestItems().size();
        activity.countView.setText(String.valueOf(size));
    }
}
