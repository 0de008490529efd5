/*
 * Turns the gender radio choice on the add-tester screen into a numeric gender on that screen.
 */
package cn.bratevel.gohealth.v2;

import android.widget.RadioGroup;

class AddTesterGenderListener implements RadioGroup.OnCheckedChangeListener {
	final AddTesterActivity activity;

	AddTesterGenderListener(AddTesterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Male maps to 0 and female to 1; any other id, such as a cleared group, changes nothing.
		if (checkedId == activity.manButton.getId()) {
			activity.setGender(0);
		} else if (checkedId == activity.femaleButton.getId()) {
			activity.setGender(1);
		}
	}
}
