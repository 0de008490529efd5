package cn.bratevel.gohealth.v2;

import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.module.product.adapter.TestItemAdapter;
import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

/**
 * Shows and hides a popup remark for test items in package search. The remarkView tag records
 * which item owns the popup, and the activity's pendingView holds the highlighted icon. Tapping a
 * new item moves the popup beside its icon, fills it with text and moves the highlight to that
 * icon. Tapping the same item again toggles the popup, and hiddenRemark removes it.
 */
class PackageSearchRemarkCallback implements TestItemAdapter.RemarkCallback {
    final CustomPackageSreachActivity activity;

    PackageSearchRemarkCallback(CustomPackageSreachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showRemark(View checkboxImgView, TestItem item) {
        Object item2 = this.activity.remarkView.getTag();
        int[] location;
        // The comparison is by identity, so a different TestItem object counts as a new item even
        // if its content is equal.
        if (item2 == null || ((TestItem) item2) != item) {
            this.activity.remarkView.setTag(item);
            location = new int[2];
            checkboxImgView.getLocationOnScreen(location);
            // Anchors the popup at the icon's screen position, with an offset of half the icon's
            // measured width; a 48px-wide icon gives an offset of 24.
            this.activity.remarkView.setLocation(location, checkboxImgView.getMeasuredWidth() / 2);
            String content = item.getMeaning();
            // Text fallback order is meaning, then full name, then name, then a fixed placeholder,
            // each used only when the one before it is null or empty.
            if (TextUtils.isEmpty(content)) {
                content = item.getFullName();
                if (TextUtils.isEmpty(content)) {
                    content = item.getName();
                }
                if (TextUtils.isEmpty(content)) {
                    content = "无更多信息";
                }
            }
            this.activity.remarkView.setContent(content);
            this.activity.remarkView.setVisibility(0);
            // The old icon is reset before pendingView is replaced, so only the newly tapped icon
            // keeps the pressed drawable.
            if (this.activity.pendingView != null) {
                this.activity.pendingView.setBackgroundResource(R.drawable.custom_icon_problem);
            }
            checkboxImgView.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
            this.activity.pendingView = checkboxImgView;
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
        // Uses GONE, and the tag is kept, so the next tap on the same item reaches the final else
        // branch and shows the popup again.
        if (this.activity.remarkView.isShown()) {
            this.activity.remarkView.setVisibility(8);
            if (this.activity.pendingView != null) {
                this.activity.pendingView.setBackgroundResource(R.drawable.custom_icon_problem);
            }
        }
    }
}
