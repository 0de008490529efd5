/*
 * Toggles a history row's checkbox only when the row fits the current cart and product type. The
 * row's type is that of the first item in its receipt. It is checked first against the first cart
 * item's type and then against the owner's dataType; a mismatch shows a tip instead of toggling.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.view.View;
import android.widget.CheckBox;

import cn.bratevel.gohealth.module.network.model.ItemRecord;
import cn.bratevel.gohealth.module.network.model.TestItem;

import java.util.ArrayList;

class HistoryItemClickListener implements View.OnClickListener {
    private final ItemRecord record;
    private final CheckBox checkBox;
    final BuyHistoryAdapter owner;

    HistoryItemClickListener(BuyHistoryAdapter owner, ItemRecord record, CheckBox checkBox) {
        this.owner = owner;
        this.record = record;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        TestItem itemForType = record.getReceiptItem().getItems().get(0);
        ArrayList<TestItem> testItems = owner.testItemCart.getTestItems();
        // The cart check runs before the dataType check, so a type clash with the cart's contents
        // blocks the toggle even when dataType is -1.
        if (testItems != null && !testItems.isEmpty() && itemForType != null && itemForType.getType() != testItems.get(0).getType()) {
            owner.activity.showTip("该项不能和已选检测项同时检测");
            return;
        }
        // A dataType of -1 skips the product-type comparison and toggles directly.
        if (owner.dataType == -1) {
            checkBox.toggle();
            return;
        }
        // An exception from the type comparison is printed and the click then does nothing.
        try {
            if (owner.dataType != itemForType.getType()) {
                owner.activity.showTip("检测项不能添加到不同类型的产品");
            } else {
                checkBox.toggle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
