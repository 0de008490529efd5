/*
 * Tracks a row's swipe state in a HashMap stored as the swipe layout's tag, under the keys isSwipe
 * and isOpen. A hand release that was neither a swipe nor on an open row is treated as a tap that
 * toggles the row's checkbox. Every handler reads the layout the listener was built with, not the
 * callback argument.
 */
package cn.bratevel.gohealth.v2;

import android.widget.CheckBox;

import cn.bratevel.gohealth.module.network.model.ReceiptItem;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashMap;

class SwipeCheckListener implements SwipeLayout.SwipeListener {
    final ProductionSettleActivity activity;
    private final SwipeLayout swipeLayout;
    private final CheckBox checkBox;
    private final ReceiptItem receiptItem;

    SwipeCheckListener(ProductionSettleActivity activity, SwipeLayout swipeLayout, CheckBox checkBox, ReceiptItem receiptItem) {
        this.activity = activity;
        this.swipeLayout = swipeLayout;
        this.checkBox = checkBox;
        this.receiptItem = receiptItem;
    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {
        ((HashMap<String, Object>) this.swipeLayout.getTag()).put("isOpen",false);
    }

    @Override
    public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

    }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
        ((HashMap<String, Object>) this.swipeLayout.getTag()).put("isSwipe",true);
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
        ((HashMap<String, Object>) this.swipeLayout.getTag()).put("isOpen",true);
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {
        ((HashMap<String, Object>) this.swipeLayout.getTag()).put("isSwipe",true);
    }

    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
        // The tag map must already hold Boolean values for both keys, since unboxing a missing
        // entry throws. After a swipe, or on an open row, isSwipe is reset and the release is
        // ignored.
        HashMap<String, Object> tag = (HashMap<String, Object>) this.swipeLayout.getTag();
        boolean isSwipe = (Boolean) tag.get("isSwipe");
        boolean isOpen = (Boolean) tag.get("isOpen");
        if (isSwipe || isOpen) {
            tag.put("isSwipe", false);
            return;
        }
        checkBox.toggle();
        int index = activity.receiptItems.indexOf(receiptItem);
        // The new checkbox state is copied into checkedStates at the row's current index, so the
        // total refresh sees the changed selection.
        activity.checkedStates.set(index, checkBox.isChecked());
        activity.refreshTotal();

    }
}
