/*
 * Takes the date picked for the add-favorite-tester screen and applies it as the birthday only if
 * that screen accepts it as valid.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.views.BirthDatePickerDialog;

class FavoriteTesterAddBirthdayCallback implements BirthDatePickerDialog.DatePickerCallback {
	final FavoriteTesterAddActivity activity;

	FavoriteTesterAddBirthdayCallback(FavoriteTesterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getDatePickerTime(int year, int month, int day, int hour,
			int selectType) {
		// The hour and select type are ignored, and an invalid date leaves the old birthday and
		// its display as they were.
		if (activity.isValidBirthday(year, month, day)) {
			activity.setBirthday(year, month, day);
		}
	}
}
