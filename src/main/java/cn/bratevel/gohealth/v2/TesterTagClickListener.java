/*
 * Toggles a tag view on click. The TagItem in the view's tag flips its selected flag, and the view
 * swaps between plain and selected backgrounds and text colors. The item is then removed from or
 * added to the activity's selected tags.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.TextView;

import com.obsarix.android.abo.R;

class TesterTagClickListener implements View.OnClickListener {
	final AddTesterActivity activity;

	TesterTagClickListener(AddTesterActivity addTesterActivity) {
		activity = addTesterActivity;
	}

	@Override
	public void onClick(View v) {
		AddTesterActivity.TagItem item = (AddTesterActivity.TagItem) v.getTag();
		// Views carrying no TagItem are ignored.
		if (item != null) {
			TextView text = (TextView) v;
			if (item.selected) {
				item.selected = false;
				text.setBackgroundResource(R.drawable.tag_round_bg);
				text.setTextColor(activity.getResources().getColor(
						R.color.text_gray_c0c0c0));
				activity.selectedTags.remove(item);
			} else {
				item.selected = true;
				text.setBackgroundResource(R.drawable.tag_round_select_bg);
				text.setTextColor(activity.getResources().getColor(
						R.color.text_white));
				activity.selectedTags.add(item);
			}
		}
	}
}
