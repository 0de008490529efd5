/*
 * Starts a new LocalImageLoadTask on the application context and stores it in activity.loadTask.
 * The activity's loadListener is attached before execute, so the task reports to it from the
 * start.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.base.LocalImageLoadTask;

class LocalImageLoadRunnable implements Runnable {

	final LocalImageChooseActivity activity;
	
	LocalImageLoadRunnable(LocalImageChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadTask = new LocalImageLoadTask(activity.getApplicationContext());
		activity.loadTask.setOnLocalImageLoadTaskListener(activity.loadListener);
		activity.loadTask.execute();
	}
}
