/*
 * Enables the find-password code button only while the typed text is a mobile phone number. Only
 * the after-change hook does any work, and the other two are empty.
 */
package cn.bratevel.gohealth.v2;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bratevel.gohealth.utils.PhoneUtils;

class PhoneNumberTextWatcher implements TextWatcher {
	final FindPwdActivity activity;

	PhoneNumberTextWatcher(FindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The check runs on the whole text after each edit, so deleting a digit from a valid
		// number disables the button again.
		if (PhoneUtils.isMobilePhone(s)) {
			// Both branches do nothing when the button does not exist.
			if (activity.getCodeButton != null) {
				activity.getCodeButton.setEnabled(true);
			}
		} else {
			if (activity.getCodeButton != null) {
				activity.getCodeButton.setEnabled(false);
			}
		}
	}
}
