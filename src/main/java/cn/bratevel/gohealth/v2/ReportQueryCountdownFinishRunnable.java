/*
 * Runs on the UI thread when the report query countdown ends. It restores findPwdButton's hint
 * text and re-enables the button, and does nothing if the button is gone.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

class ReportQueryCountdownFinishRunnable implements Runnable {
    final ReportQueryCountdownListener owner;

    ReportQueryCountdownFinishRunnable(ReportQueryCountdownListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.findPwdButton != null) {
            owner.activity.findPwdButton.setText(R.string.valid_code_hint);
            owner.activity.findPwdButton.setEnabled(true);
        }
    }
}
