/*
 * Consumes taps on group headers of the import list.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.ExpandableListView;

class ImportTesterGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ImportTesterActivity activity;

	ImportTesterGroupClickListener(ImportTesterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true marks the click as handled, which stops the list from expanding or
		// collapsing the group on a tap.
		return true;
	}
}
