/*
 * Takes the date picked on the edit-favorite-tester screen and shows it as the birthday only if
 * that screen accepts it as valid.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.views.BirthDatePickerDialog;

class FavoriteTesterEditBirthdayCallback implements BirthDatePickerDialog.DatePickerCallback {
	final FavoriteTesterEditActivity activity;

	FavoriteTesterEditBirthdayCallback(FavoriteTesterEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getDatePickerTime(int year, int month, int day, int hour,
			int selectType) {
		// The hour and select type are ignored, and an invalid date leaves the current birthday
		// shown without any change.
		if (activity.isBirthdayValid(year, month, day)) {
			activity.showBirthday(year, month, day);
		}
	}
}
