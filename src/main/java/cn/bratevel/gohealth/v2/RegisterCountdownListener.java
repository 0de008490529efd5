/*
 * Passes countdown callbacks on to the registration code button. Each tick and the final callback
 * post a runnable to the button, so the text changes on the UI thread. Both are skipped while the
 * button is null.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.tasks.CountdownThread;

class RegisterCountdownListener implements CountdownThread.CountdownListener {

    final RegisterActivity activity;

    RegisterCountdownListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(int position) {
        if (activity.validCodeButton != null) {
            activity.validCodeButton.post(new CountdownTickRunnable2(this, position));
        }
    }

    @Override
    public void onDoneTask() {
        if (activity.validCodeButton != null) {
            activity.validCodeButton.post(new CountdownFinishRunnable2(this));
        }
    }
}
