/*
 * Switches the package screen's selected catalog tab. It hides the remark, reads the tapped
 * TabItem from the view tag, moves the check flag from the old tab to the new one, redraws and
 * scrolls the tab strip, then stores the new index and refreshes the items.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.data.TabItem;

class CustomPackageTabClickListener implements View.OnClickListener {
    final CustomPackageActivityNew activity;

    CustomPackageTabClickListener(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideRemark();
        Object tag = view.getTag();
        // Views without a TabItem tag are ignored. Tapping the current tab also changes nothing.
        if (tag != null) {
            TabItem item = (TabItem) tag;
            if (activity.selectedTab != item.position) {
                ((TabItem) activity.tabItems.get(activity.selectedTab)).check = false;
                ((TabItem) activity.tabItems.get(item.position)).check = true;
                activity.tabAdapter.notifyDataSetChanged();
                activity.tabList.smoothScrollToPosition(item.position);
                // selectedTab is updated before updateItem is called.
                activity.selectedTab = item.position;
                activity.updateItem();
            }
        }
    }
}
