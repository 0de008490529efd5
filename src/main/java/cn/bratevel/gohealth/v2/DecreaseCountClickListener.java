/*
 * Minus button for one row's quantity. It decrements the row's count and, only when the result
 * stays at least 1, updates the count view and recomputes select-all, summary and total.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ReceiptItem;

class DecreaseCountClickListener implements View.OnClickListener {
    final ProductionSettleActivity activity;
    private final ReceiptItem receiptItem;
    private final TextView countView;

    DecreaseCountClickListener(ProductionSettleActivity activity, ReceiptItem receiptItem, TextView countView) {
        this.activity = activity;
        this.receiptItem = receiptItem;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        int count = receiptItem.getCount();
        count--;
        // A count never drops below 1: at 1 the decrement gives 0, this test fails, and the click
        // changes nothing.
        if (count >= 1) {
            countView.setText(String.valueOf(count));
            receiptItem.setCount(count);
            int checkFlags = activity.computeCheckFlags();
            activity.setSelectAll((checkFlags & 1) == 1);
            activity.refreshSummary((checkFlags & 2) == 2);
            activity.refreshTotal();
        }
    }
}
