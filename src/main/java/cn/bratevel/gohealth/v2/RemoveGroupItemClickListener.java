/*
 * Removes one test item from a grouped row. It drops the sub-item view, subtracts the item's
 * discount price from the row price, and cuts its code and full name from the row's
 * comma-separated code and name strings and from the row's item list. A row left with no
 * production id and no items is removed from the activity's parallel lists and container.
 * Otherwise the row's price views and name are refreshed.
 */
package cn.bratevel.gohealth.v2;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

class RemoveGroupItemClickListener implements View.OnClickListener {
    final ProductionSettleActivity activity;
    private final LinearLayout parentLayout;
    private final LinearLayout itemView;
    private final ReceiptItem receiptItem;
    private final TestItem testItem;
    private final LinearLayout rowLayout;
    private final TextView totalPriceView;
    private final TextView descView;
    private final TextView nameView;

    RemoveGroupItemClickListener(ProductionSettleActivity activity, LinearLayout parentLayout, LinearLayout itemView, ReceiptItem receiptItem, TestItem testItem, LinearLayout rowLayout, TextView totalPriceView, TextView descView, TextView nameView) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.itemView = itemView;
        this.receiptItem = receiptItem;
        this.testItem = testItem;
        this.rowLayout = rowLayout;
        this.totalPriceView = totalPriceView;
        this.descView = descView;
        this.nameView = nameView;
    }

    @Override
    public void onClick(View v) {
        parentLayout.removeView(itemView);
        // The row price drops by this item's discount before anything else changes, for example
        // 150.0 − 30.0 = 120.0.
        receiptItem.setPrice(receiptItem.getPrice() - testItem.getDiscountPrice());
        String[] codes = receiptItem.getItemCodes().split(",");
        List<String> codeList = new ArrayList<String>();
        for (int i = 0; i < codes.length; i++) {
            codeList.add(codes[i]);
        }
        // List.remove(Object) drops only the first equal entry, so a code listed twice loses one
        // copy. "A,B,C" without "B" rejoins as "A,C", and removing the only code leaves an empty
        // string.
        codeList.remove(testItem.getCode());
        String codeStrNew = "";
        for (int i = 0; i < codeList.size(); i++) {
            codeStrNew += codeList.get(i);
            if (i < codeList.size() - 1) {
                codeStrNew += ",";
            }
        }
        receiptItem.setItemCodes(codeStrNew);
        receiptItem.getItems().remove(testItem);
        String[] names = receiptItem.getName().split(",");
        List<String> nameList = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            nameList.add(names[i]);
        }
        nameList.remove(testItem.getFullName());
        String nameStrNew = "";
        for (int i = 0; i < nameList.size(); i++) {
            nameStrNew += nameList.get(i);
            if (i < nameList.size() - 1) {
                nameStrNew += ",";
            }
        }

        receiptItem.setName(nameStrNew);
        if (TextUtils.isEmpty(receiptItem.getProductionId()) && receiptItem.getItems().size() == 0) {
            // The index is taken before receiptItems shrinks so that checkedStates loses the
            // matching slot, while rowViews is cleaned by the view object. Only the total is
            // refreshed here; the select-all and summary flags are not recomputed.
            int index = activity.receiptItems.indexOf(receiptItem);
            activity.checkedStates.remove(index);
            activity.receiptItems.remove(receiptItem);
            activity.itemContainer.removeView(rowLayout);
            activity.rowViews.remove(rowLayout);
            activity.refreshTotal();
            if (activity.receiptItems.size() == 0) {
                activity.updateEmptyState(false);
            }
        } else {
            if (!receiptItem.getItems().isEmpty()) {
                activity.updatePriceViews(totalPriceView, descView, receiptItem);
            } else {
                // With no items left but a production id, the row price resets to the product's
                // discount price rather than keeping the subtracted value.
                receiptItem.setPrice(receiptItem.getProduction().getDiscountPrice());
                totalPriceView.setText(activity.getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(receiptItem.getPrice())));
                activity.refreshTotal();
            }
            nameView.setText(receiptItem.getName());
        }
    }
}
