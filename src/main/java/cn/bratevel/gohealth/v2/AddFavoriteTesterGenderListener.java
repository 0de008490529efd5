/*
 * Turns the gender radio choice on the add-favorite-tester screen into a numeric gender on that
 * screen.
 */
package cn.bratevel.gohealth.v2;

import android.widget.RadioGroup;

class AddFavoriteTesterGenderListener implements RadioGroup.OnCheckedChangeListener {
	final FavoriteTesterAddActivity activity;

	AddFavoriteTesterGenderListener(FavoriteTesterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The male button maps to 0 and the female button to 1; any other id leaves the stored
		// gender unchanged.
		if (checkedId == activity.manButton.getId()) {
			activity.setGender(0);
		} else if (checkedId == activity.femaleButton.getId()) {
			activity.setGender(1);
		}
	}
}
