/*
 * Passes countdown callbacks on to the report query's findPwdButton. Each tick and the final
 * callback post a runnable to the button, so the text changes on the UI thread. Both are skipped
 * while the button is null.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.tasks.CountdownThread;

class ReportQueryCountdownListener implements CountdownThread.CountdownListener {

    final ReportQueryActivity activity;

    ReportQueryCountdownListener(ReportQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(int position) {
        if (activity.findPwdButton != null) {
            activity.findPwdButton.post(new ReportQueryCountdownTickRunnable(this, position));
        }
    }

    @Override
    public void onDoneTask() {
        if (activity.findPwdButton != null) {
            activity.findPwdButton.post(new ReportQueryCountdownFinishRunnable(this));
        }
    }
}
