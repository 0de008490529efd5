/*
 * Resets the verification-code button on the find-password screen once the countdown ends.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

class CountdownFinishRunnable implements Runnable {
	final CountdownTaskCallback owner;

	CountdownFinishRunnable(CountdownTaskCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The button is checked again when this runs, because it runs later than the point where
		// it was posted.
		if (owner.activity.getCodeButton != null) {
			owner.activity.getCodeButton.setText(R.string.valid_code_hint);
			// Setting the text back to the hint and enabling the button lets the user ask for a
			// new code.
			owner.activity.getCodeButton.setEnabled(true);
		}
	}
}
