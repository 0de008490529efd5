/*
 * Delete action on a swiped row. It closes the swipe, removes the row's view and its entries from
 * the activity's three parallel lists, and refreshes select-all, summary and total. It then
 * deletes the product from ShopCarManager storage. When the last row goes, the empty state shown
 * depends on the activity's mode: modes 0 and 2 pass false, mode 1 passes true.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;

import com.daimajia.swipe.SwipeLayout;

class DeleteItemClickListener implements View.OnClickListener {
    final ProductionSettleActivity activity;
    private final SwipeLayout swipeLayout;
    private final ReceiptItem receiptItem;

    DeleteItemClickListener(ProductionSettleActivity activity, SwipeLayout swipeLayout, ReceiptItem receiptItem) {
        this.activity = activity;
        this.swipeLayout = swipeLayout;
        this.receiptItem = receiptItem;
    }

    @Override
    public void onClick(View v) {
        swipeLayout.close();
        // The index is read before any removal, because receiptItems, checkedStates and rowViews
        // are kept aligned by position and must all lose the same slot.
        int i = activity.receiptItems.indexOf(receiptItem);
        activity.itemContainer.removeView(activity.rowViews.get(i));
        activity.receiptItems.remove(i);
        activity.checkedStates.remove(i);
        activity.rowViews.remove(i);
        int checkFlags = activity.computeCheckFlags();
        activity.setSelectAll((checkFlags & 1) == 1);
        activity.refreshSummary((checkFlags & 2) == 2);
        activity.refreshTotal();
        ShopCarManager.delete(activity.getActivity(), receiptItem.getProductionId());
        if (activity.receiptItems.size() == 0) {
            switch (activity.mode) {
                case 0:
                case 2:
                    activity.updateEmptyState(false);
                    break;
                case 1:
                    activity.updateEmptyState(true);
                    break;
                default:
                    break;
            }
        }
    }
}
