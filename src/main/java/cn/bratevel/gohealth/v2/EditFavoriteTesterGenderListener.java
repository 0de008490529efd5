/*
 * Turns the gender radio choice on the edit-favorite-tester screen into a numeric gender on that
 * screen.
 */
package cn.bratevel.gohealth.v2;

import android.widget.RadioGroup;

class EditFavoriteTesterGenderListener implements RadioGroup.OnCheckedChangeListener {
	final FavoriteTesterEditActivity activity;

	EditFavoriteTesterGenderListener(FavoriteTesterEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Male maps to 0 and female to 1; any other checked id leaves the current gender
		// unchanged, so a cleared group keeps the old value.
		if (checkedId == activity.manRadio.getId()) {
			activity.setGender(0);
		} else if (checkedId == activity.femaleRadio.getId()) {
			activity.setGender(1);
		}
	}
}
