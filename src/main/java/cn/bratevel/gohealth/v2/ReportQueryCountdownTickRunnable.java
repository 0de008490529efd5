/*
 * Runs on the UI thread for each countdown tick and shows the remaining count on findPwdButton.
 * For example, position 30 is formatted into valid_number_cd through getString.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

class ReportQueryCountdownTickRunnable implements Runnable {
    final ReportQueryCountdownListener owner;
    private final int position;

    ReportQueryCountdownTickRunnable(ReportQueryCountdownListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (owner.activity.findPwdButton != null) {
            owner.activity.findPwdButton.setText(owner.activity.getString(R.string.valid_number_cd,
                    position));
        }
    }
}
