/*
 * Receives group-expand events from the package catalog list and takes no action on them.
 */
package cn.bratevel.gohealth.v2;

import android.widget.ExpandableListView;

class CustomPackageGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final CustomPackageActivityNew activity;

    CustomPackageGroupExpandListener(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }
}
