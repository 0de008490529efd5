/*
 * Runs on the UI thread for each countdown tick and shows the remaining count on the code button.
 * For example, position 30 is formatted into valid_number_cd through getString.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

class CountdownTickRunnable2 implements Runnable {
    final RegisterCountdownListener owner;
    private final int position;

    CountdownTickRunnable2(RegisterCountdownListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (owner.activity.validCodeButton != null) {
            owner.activity.validCodeButton.setText(owner.activity.getString(R.string.valid_number_cd,
                    position));
        }
    }
}
