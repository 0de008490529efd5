/*
 * Expands the booking screen for its contact list when the watched view gains focus; losing focus
 * does nothing.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class BookNurseFocusChangeListener implements View.OnFocusChangeListener {
	final BookNurseActivity activity;

	BookNurseFocusChangeListener(BookNurseActivity bookNurseActivity) {
		activity = bookNurseActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.expandForContactList();
		}
	}
}
