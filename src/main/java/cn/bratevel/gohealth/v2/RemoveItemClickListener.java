/*
 * Removes one test item from a row, as the group variant does. It drops the item's view, subtracts
 * its discount price from the row price, and cuts its code and full name from the row's
 * comma-separated strings and item list. A row left with no production id and no items is removed
 * from the activity; any other row gets its price views, or the product price, and its name
 * updated. Both branches end by recomputing the check flags for select-all and summary and
 * refreshing the total.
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

class RemoveItemClickListener implements View.OnClickListener {
    final ProductionSettleActivity activity;
    private final LinearLayout parentLayout;
    private final LinearLayout itemView;
    private final ReceiptItem receiptItem;
    private final TestItem testItem;
    private final LinearLayout rowLayout;
    private final TextView totalPriceView;
    private final TextView descView;
    private final TextView nameView;

    RemoveItemClickListener(ProductionSettleActivity activity, LinearLayout parentLayout, LinearLayout itemView, ReceiptItem receiptItem, TestItem testItem, LinearLayout rowLayout, TextView totalPriceView, TextView descView, TextView nameView) {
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
        receiptItem.setPrice(receiptItem.getPrice() - testItem.getDiscountPrice());
        // Splitting, removing and rejoining keeps the remaining order: "X,Y,Z" without "X" becomes
        // "Y,Z", and a code that is absent removes nothing.
        String[] codes = receiptItem.getItemCodes().split(",");
        List<String> codeList = new ArrayList<String>();
        for (int i = 0; i < codes.length; i++) {
            codeList.add(codes[i]);
        }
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
            // The index comes from receiptItems before it shrinks, which keeps checkedStates
            // aligned. The empty state is set before the flags and total are recomputed.
            int index = activity.receiptItems.indexOf(receiptItem);
            activity.checkedStates.remove(index);
            activity.receiptItems.remove(receiptItem);
            activity.itemContainer.removeView(rowLayout);
            activity.rowViews.remove(rowLayout);
            if (activity.receiptItems.size() == 0) {
                activity.updateEmptyState(false);
            }
            int checkFlags = activity.computeCheckFlags();
            activity.setSelectAll((checkFlags & 1) == 1);
            activity.refreshSummary((checkFlags & 2) == 2);
            activity.refreshTotal();
        } else {

            // The branch is chosen on the row's price description, not on its remaining items. A
            // non-empty description goes to updatePriceViews; an empty one resets the price to the
            // product's discount price and rewrites only the total view.
            if (!receiptItem.getPriceDesc().isEmpty()) {
                activity.updatePriceViews(totalPriceView, descView, receiptItem);
            } else {
                receiptItem.setPrice(receiptItem.getProduction().getDiscountPrice());
                totalPriceView.setText(activity.getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(receiptItem.getPrice())));


            }
            nameView.setText(receiptItem.getName());
            // Recomputed after the name and price edits, so select-all, summary and total reflect
            // the changed row.
            int checkFlags = activity.computeCheckFlags();
            activity.setSelectAll((checkFlags & 1) == 1);
            activity.refreshSummary((checkFlags & 2) == 2);
            activity.refreshTotal();
        }
    }
}
