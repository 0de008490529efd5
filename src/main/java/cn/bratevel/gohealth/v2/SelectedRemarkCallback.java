package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.module.product.adapter.TestItemAdapter;
import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

/**
 * Toggles the remark popup for the selected list in the same way as the package search callback.
 * The remarkView tag tracks the item being shown, and the activity's footerView holds the
 * highlighted icon.
 */
class SelectedRemarkCallback implements TestItemAdapter.RemarkCallback {
    final CustomSelectedActvity activity;

    SelectedRemarkCallback(CustomSelectedActvity activity) {
        this.activity = activity;
    }

    @Override
    public void showRemark(View checkboxImgView, TestItem item) {
        Object item2 = this.activity.remarkView.getTag();
        int[] location;
        if (item2 == null || ((TestItem) item2) != item) {
            this.activity.remarkView.setTag(item);
            location = new int[2];
            checkboxImgView.getLocationOnScreen(location);
            this.activity.remarkView.setLocation(location, checkboxImgView.getMeasuredWidth() / 2);
            // Unlike the package search callback, the meaning is shown as it is, with no fallback
            // text.
            this.activity.remarkView.setContent(item.getMeaning());
            this.activity.remarkView.setVisibility(0);
            if (this.activity.footerView != null) {
                this.activity.footerView.setBackgroundResource(R.drawable.custom_icon_problem);
            }
            checkboxImgView.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
            // The scroll listeners read this icon to clear its highlight when the list scrolls.
            this.activity.footerView = checkboxImgView;
        } else if (this.activity.remarkView.getVisibility() == 0) {
            this.activity.remarkView.setVisibility(4);
            checkboxImgView.setBackgroundResource(R.drawable.custom_icon_problem);
        } else {
            this.activity.remarkView.setVisibility(0);
            checkboxImgView.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
        }
    }

    @Override
    public void hiddenRemark() {
        // Uses GONE while keeping the tag, so the next tap on the same item shows the popup again
        // without repositioning it.
        if (this.activity.remarkView.isShown()) {
            this.activity.remarkView.setVisibility(8);
            if (this.activity.footerView != null) {
                this.activity.footerView.setBackgroundResource(R.drawable.custom_icon_problem);
            }
        }
    }
}
