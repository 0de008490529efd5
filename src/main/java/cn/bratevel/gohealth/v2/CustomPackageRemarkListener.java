/*
 * Shows and hides a floating remark for a test item next to the tapped question icon. The popup,
 * activity.contentView, remembers its current item in its tag, and activity.problemView remembers
 * the icon drawn as pressed. Tapping the same item again toggles the popup. Tapping a different
 * item moves it, fills it and moves the pressed state to the new icon.
 */
package cn.bratevel.gohealth.v2;

import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.module.product.adapter.CustomItemAdapter;
import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

class CustomPackageRemarkListener implements CustomItemAdapter.RemarkClickListener {
    final CustomPackageActivityNew activity;

    CustomPackageRemarkListener(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void showRemark(View anchor, TestItem item) {
        Object tag = activity.contentView.getTag();
        // The same-item check compares references, not codes.
        if (tag != null && (TestItem) tag == item) {
            if (activity.contentView.getVisibility() == View.VISIBLE) {
                activity.contentView.setVisibility(View.GONE);
                anchor.setBackgroundResource(R.drawable.custom_icon_problem);
            } else {
                activity.contentView.setVisibility(View.VISIBLE);
                anchor.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
            }
        } else {
            activity.contentView.setTag(item);
            // The popup is positioned from the icon's on-screen coordinates plus half its measured
            // width, which centers it on the icon.
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            activity.contentView.setLocation(location, anchor.getMeasuredWidth() / 2);
            String remark = item.getMeaning();
            // The text falls back from meaning to full name to name to a fixed message. For
            // example, an empty meaning and full name with the name "ALT" shows "ALT".
            if (TextUtils.isEmpty(remark)) {
                remark = item.getFullName();
                if (TextUtils.isEmpty(remark)) {
                    remark = item.getName();
                }
                if (TextUtils.isEmpty(remark)) {
                    remark = "无更多信息";
                }
            }
            activity.contentView.setContent(remark);
            activity.contentView.setVisibility(View.VISIBLE);
            // The previously pressed icon is reset before the new one is marked, so only one icon
            // looks pressed.
            if (activity.problemView != null) {
                activity.problemView.setBackgroundResource(R.drawable.custom_icon_problem);
            }
            anchor.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
            activity.problemView = anchor;
        }
    }

    @Override
    public void hiddenRemark() {
        activity.hideRemark();
    }
}
