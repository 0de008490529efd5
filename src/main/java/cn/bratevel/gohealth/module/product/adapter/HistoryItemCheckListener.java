/*
 * Adds or removes a purchase-history record's test items in the shared cart when the record's
 * check box changes. The cart lives on the holder, which is a BuyHistoryAdapter. A check adds the
 * record to checkedRecords, merges its items into holder.testItemCart by code and turns the price
 * text black. An uncheck reverses this and turns the price gray. Either way, the new cart size is
 * passed to holder.onSelected.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.widget.CompoundButton;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ItemRecord;
import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * Keeps the cart in step when a history record is checked. The holder owns the cart and reports
 * the count.
 */
class HistoryItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BuyHistoryAdapter holder;
    private final ItemRecord record;
    private final TextView priceView;

    HistoryItemCheckListener(BuyHistoryAdapter holder,
                                     ItemRecord record, TextView priceView) {
        this.holder = holder;
        this.record = record;
        this.priceView = priceView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // These are the record's own items, used below as the set to merge into or remove from the
        // cart.
        ArrayList<TestItem> items = record.getReceiptItem()
                .getItems();
        if (checked) {
            holder.checkedRecords.add(record);
            priceView.setTextColor(holder.activity.getResources()
                    .getColor(R.color.text_black_535353));

            // Items are merged by code, so the cart keeps at most one entry per code. For example,
            // with the record holding A and B and the cart holding B and C, checking adds only A,
            // and onSelected receives 3.
            for (TestItem testItem : items) {
                boolean isExist = false;
                for (TestItem item2 : holder.testItemCart
                        .getTestItems()) {
                    if (item2.getCode().equals(testItem.getCode())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    holder.testItemCart.getTestItems().add(testItem);
                }
            }

        } else {
            holder.checkedRecords.remove(record);
            priceView.setTextColor(holder.activity.getResources()
                    .getColor(R.color.text_gray_c0c0c0));

            // Removal matches by code alone and does not consult checkedRecords. The loop breaks
            // right after each remove, so iteration never resumes over the list it just changed.
            // With the record holding A and B and the cart holding A, B and C, unchecking leaves
            // C.
            for (TestItem item : items) {
                for (TestItem cartItem : holder.testItemCart.getTestItems()) {
                    if (cartItem.getCode().equals(item.getCode())) {

                        holder.testItemCart.getTestItems().remove(cartItem);

                        break;
                    }
                }
            }
        }

        int size = holder.testItemCart.getTestItems().size();
        holder.onSelected(size);
    }
}
