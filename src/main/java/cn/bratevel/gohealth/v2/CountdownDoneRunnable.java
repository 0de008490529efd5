/*
 * Restores the code button after the countdown by putting back the valid-code hint text and
 * enabling it again; it does nothing if the button is null.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

/*package*/class CountdownDoneRunnable implements Runnable {
    /*package*/ final CountdownCallback callback;

    /*package*/ CountdownDoneRunnable(CountdownCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.fragment.validCodeButton != null) {
            callback.fragment.validCodeButton.setText(R.string.valid_code_hint);
            callback.fragment.validCodeButton.setEnabled(true);
        }
    }
}
