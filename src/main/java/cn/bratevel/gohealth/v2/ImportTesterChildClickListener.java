/*
 * Returns the tapped tester from the import list to the calling screen and closes the list.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.bratevel.gohealth.module.network.model.Tester;

class ImportTesterChildClickListener implements ExpandableListView.OnChildClickListener {
	final ImportTesterActivity activity;

	ImportTesterChildClickListener(ImportTesterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// groupTesters is indexed by group and then by child, so group 1, child 2 picks the third
		// tester of the second group.
		Tester tester = activity.groupTesters.get(groupPosition).get(
				childPosition);
		Intent intent = new Intent();
		// The same "TESTER_KEY" key as the favorite tester list is used, so a caller can read both
		// results in the same way.
		intent.putExtra("TESTER_KEY", tester);
		activity.setResult(Activity.RESULT_OK, intent);
		// The result is set before leaving the screen, so the caller receives it.
		activity.onLeftClick(null);
		// Returning false means the click is not reported as handled.
		return false;
	}
}
