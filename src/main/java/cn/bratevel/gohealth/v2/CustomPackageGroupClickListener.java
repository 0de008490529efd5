/*
 * Toggles a catalog group on tap and records its open state in the activity's expandStates,
 * indexed by group position.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.ExpandableListView;

class CustomPackageGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CustomPackageActivityNew activity;

    CustomPackageGroupClickListener(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The state is mirrored into expandStates so it can be restored later. The list must
        // already hold an entry at groupPosition, or List.set throws.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
            activity.expandStates.set(groupPosition, false);
        } else {
            // The false argument expands the group without animation.
            parent.expandGroup(groupPosition, false);
            activity.expandStates.set(groupPosition, true);
        }
        // Returning true consumes the click, so the list's default expand or collapse does not
        // also run.
        return true;
    }
}
