/*
 * Runnable that focuses the booking screen's address field and shows the keyboard. It reaches the
 * activity through the geo receiver's outer reference.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.utils.KeyboardUtils;

class BookNurseFocusRunnable implements Runnable {
	final BookNurseActivity.GeoReceiver activity;

	BookNurseFocusRunnable(BookNurseActivity.GeoReceiver receiver) {
		activity = receiver;
	}

	@Override
	public void run() {
		activity.outer.addressEdit.requestFocus();
		KeyboardUtils.ShowKeyboard(activity.outer.addressEdit);
	}
}
