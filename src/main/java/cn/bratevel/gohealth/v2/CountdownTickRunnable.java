/*
 * Shows the seconds left in the countdown on the find-password code button.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

class CountdownTickRunnable implements Runnable {
	final CountdownTaskCallback owner;
	/**
	 * Seconds left at the moment of the tick; it is fixed here so a later tick cannot change what
	 * this runnable shows.
	 */
	private final int seconds;

	CountdownTickRunnable(CountdownTaskCallback owner, int seconds) {
		this.owner = owner;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		if (owner.activity.getCodeButton != null) {
			// The countdown text is built from a string resource with the seconds as its format
			// argument.
			owner.activity.getCodeButton.setText(owner.activity.getString(
					R.string.valid_number_cd, seconds));
		}
	}
}
