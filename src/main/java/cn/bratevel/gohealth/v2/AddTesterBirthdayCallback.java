/*
 * Takes the date picked for the add-tester screen and applies it as the birthday only if that
 * screen accepts it as valid.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.views.BirthDatePickerDialog;

class AddTesterBirthdayCallback implements BirthDatePickerDialog.DatePickerCallback {
	final AddTesterActivity activity;

	AddTesterBirthdayCallback(AddTesterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getDatePickerTime(int year, int month, int day, int hour,
			int selectType) {
		// The hour and select type from the picker are ignored, and an invalid date leaves the
		// previous birthday in place.
		if (activity.isBirthdayValid(year, month, day)) {
			activity.setBirthday(year, month, day);
		}
	}
}
