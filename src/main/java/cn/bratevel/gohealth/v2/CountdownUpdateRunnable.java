/*
 * Shows the seconds left on the code button by formatting the valid_number_cd string with them, so
 * 42 seconds passes 42 as its argument.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.android.abo.R;

/*package*/ class CountdownUpdateRunnable implements Runnable {
    /*package*/ final CountdownCallback callback;
    /**
     * The value handed over by the countdown callback's onUpdate.
     */
    private final int seconds;

    /*package*/ CountdownUpdateRunnable(CountdownCallback callback, int seconds) {
        this.callback = callback;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        if (callback.fragment.validCodeButton != null) {
            callback.fragment.validCodeButton.setText(callback.fragment.getString(R.string.valid_number_cd, seconds));
        }
    }
}
