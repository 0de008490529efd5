/*
 * Receives countdown ticks and completion from the countdown thread and posts each one onto the
 * SMS login fragment's code button, so the button text changes on that view's UI thread.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.tasks.CountdownThread;

/*package*/class CountdownCallback implements CountdownThread.CountdownListener {

    /*package*/ final SmsLoginFragment fragment;

    /*package*/ CountdownCallback(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdate(int leftTime) {
        // While the button field is null, ticks and completion are dropped.
        if (fragment.validCodeButton != null) {
            fragment.validCodeButton.post(new CountdownUpdateRunnable(this, leftTime));
        }
    }

    @Override
    public void onDoneTask() {
        if (fragment.validCodeButton != null) {
            fragment.validCodeButton.post(new CountdownDoneRunnable(this));
        }
    }
}
