package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.utils.KeyboardUtil;

/**
 * Runs for a GeoReceiver: focuses the outer activity's address field and shows the keyboard on it.
 */
class BookNurseFocusRunnable implements Runnable {
	final BookNurseActivity.GeoReceiver activity;

	BookNurseFocusRunnable(BookNurseActivity.GeoReceiver receiver) {
		activity = receiver;
	}

	@Override
	public void run() {
		activity.outer.addressEdit.requestFocus();
		KeyboardUtil.ShowKeyboard(activity.outer.addressEdit);
	}
}
