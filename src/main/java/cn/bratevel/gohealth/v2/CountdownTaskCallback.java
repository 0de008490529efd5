/*
 * Links the countdown to the find-password screen's code button. Each tick and the end of the
 * countdown are posted to the button as runnables, so the text and enabled-state changes run on
 * the thread that owns the view, whichever thread reports them.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.tasks.CountdownThread;

class CountdownTaskCallback implements CountdownThread.CountdownListener {
	final FindPwdActivity activity;

	CountdownTaskCallback(FindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate(int seconds) {
		// When there is no button, the tick is dropped rather than queued.
		if (activity.getCodeButton != null) {
			activity.getCodeButton
					.post(new CountdownTickRunnable(this, seconds));
		}
	}

	@Override
	public void onDoneTask() {
		if (activity.getCodeButton != null) {
			// Finishing is posted the same way as ticks, so it is queued behind any tick that is
			// still waiting.
			activity.getCodeButton.post(new CountdownFinishRunnable(this));

		}
	}
}
