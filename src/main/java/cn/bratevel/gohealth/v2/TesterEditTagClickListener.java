/*
 * Toggles a label chip on the edit-favorite-tester screen. The chip's selected flag, its
 * background and text color, and its place in the screen's selected list are changed together, so
 * the flag matches list membership for every change made through this listener.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.TextView;

import com.obsarix.android.abo.R;

class TesterEditTagClickListener implements View.OnClickListener {
	final FavoriteTesterEditActivity activity;

	TesterEditTagClickListener(FavoriteTesterEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The chip's view tag carries its selection state; views without a tag are ignored.
		FavoriteTesterEditActivity.TagSelection tag = (FavoriteTesterEditActivity.TagSelection) v.getTag();
		if (tag != null) {
			// The clicked view must be a TextView, since its text color is changed.
			TextView tv = (TextView) v;
			if (tag.selected) {
				tag.selected = false;
				tv.setBackgroundResource(R.drawable.tag_round_bg);
				tv.setTextColor(activity.getResources().getColor(
						R.color.text_black_6a6e6b));
				// Removing the chip relies on how TagSelection compares entries; the same object
				// that was added is removed here.
				activity.selectedTagItems.remove(tag);
			} else {
				// The flag is set before the chip is added, so the list only holds chips marked as
				// selected.
				tag.selected = true;
				tv.setBackgroundResource(R.drawable.tag_round_select_bg);
				tv.setTextColor(activity.getResources().getColor(
						R.color.text_white));
				activity.selectedTagItems.add(tag);
			}
		}
	}
}
