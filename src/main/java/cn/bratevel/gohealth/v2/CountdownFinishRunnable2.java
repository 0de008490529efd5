/*
 * Runs on the UI thread when the registration countdown ends. It restores the code button's hint
 * text and re-enables the button, and does nothing if the button is gone.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

class CountdownFinishRunnable2 implements Runnable {
    final RegisterCountdownListener owner;

    CountdownFinishRunnable2(RegisterCountdownListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.validCodeButton != null) {
            owner.activity.validCodeButton.setText(R.string.valid_code_hint);
            owner.activity.validCodeButton.setEnabled(true);
        }
    }
}
