/*
 * After its delay, uses up one of TagManager's retries by decrementing retryCountdown, then calls
 * update again; an interrupted sleep still goes on to the retry.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

/**
 * 后台重试拉取用户标签，间隔五秒
 */
class UpdateRetryThread extends Thread{
	
	private final Context appContext;

	UpdateRetryThread(Context context){
		appContext = context;
	}
	
	@Override
	public void run() {
		try {
			sleep(1000 * 5); // sleep 5 seconds
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		TagManager.retryCountdown --;
		TagManager.update(appContext);
	}
}
