/*
 * Wraps entering and leaving the foreground state so the same calls work whether the platform
 * offers startForeground/stopForeground or only the older setForeground. onCreate looks these
 * methods up by reflection and fails if neither startForeground nor setForeground exists.
 * startForegroundCompat and stopForegroundCompat then call the direct API, the reflected methods,
 * or setForeground plus a manual notification, depending on compatMode and SDK_INT. onDestroy
 * always calls stopForegroundCompat with NOTIFICATION_ID so the notification is removed.
 */
package com.obsarix.im.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * 前台服务的兼容实现,以避免进程被杀
 * 
 */
@SuppressLint("NewApi")
public class ForegroundService extends Service {
	private static final String TAG = "ADService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			// startForeground and stopForeground are looked up on this class, so they resolve to
			// the inherited public Service methods when the platform has them.
			startForegroundMethod = ForegroundService.class.getMethod("startForeground",
					mStartForegroundSignature);
			stopForegroundMethod = ForegroundService.class.getMethod("stopForeground",
					mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			startForegroundMethod = null;
			stopForegroundMethod = null;
		}
		try {
			// Service creation fails if this lookup fails and startForeground was not
			// found either.
			setForegroundMethod = getClass().getMethod("setForeground", mSetForegroundSignature);
		} catch (NoSuchMethodException e) {
			if (startForegroundMethod == null) {
				throw new IllegalStateException(
						"OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Base services are not bindable; ADService overrides this to return its binder.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d(TAG, "onStartCommand");
		// START_STICKY lets the system recreate the service after it is killed, without
		// redelivering the intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Make sure our notification is gone.
		stopForegroundCompat(NOTIFICATION_ID);
	}

	/**
	 * The id that onDestroy passes to stopForegroundCompat; a notification started under a
	 * different id would not be cancelled there on the old-API paths.
	 */
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager notificationManager;

 
	private Method setForegroundMethod;
	@SuppressWarnings("rawtypes")
	private static final Class[] mSetForegroundSignature = new Class[] { boolean.class };

	private Method startForegroundMethod;
	@SuppressWarnings("rawtypes")
	private static final Class[] mStartForegroundSignature = new Class[] { int.class,
			Notification.class };

	private Method stopForegroundMethod;
	@SuppressWarnings("rawtypes")
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };
	private boolean compatMode = false;

	/**
	 * Argument arrays are reused across calls; each compat method overwrites the slots it needs
	 * just before invoking.
	 */
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];

	/**
	 * Invocation failures are logged and swallowed, so a failed foreground switch leaves the
	 * service running in its current state without any error reaching the caller.
	 */
	void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			// Should not happen.
			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			// Should not happen.
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}

	/**
	 * compatMode starts false, so the direct startForeground is used when SDK_INT is 5 or more;
	 * otherwise setForeground(true) runs and the notification is posted by hand so it is still
	 * shown.
	 */
	void startForegroundCompat(int id, Notification notification) {
		// In compat mode, use reflection to reach the foreground API.
		if (compatMode) {
			if (startForegroundMethod != null) { // 反射startForeground
				startForegroundArgs[0] = Integer.valueOf(id);
				startForegroundArgs[1] = notification;
				invokeMethod(startForegroundMethod, startForegroundArgs);
			} else { // 反射setForeground
				setForegroundArgs[0] = Boolean.TRUE;
				invokeMethod(setForegroundMethod, setForegroundArgs);
				notificationManager.notify(id, notification);
			}

		} else {
			if (android.os.Build.VERSION.SDK_INT >= 5) { // 正常startForeground
				startForeground(id, notification);
			} else {
				// Fall back on the old API.
				setForegroundArgs[0] = Boolean.TRUE;
				invokeMethod(setForegroundMethod, setForegroundArgs);
				notificationManager.notify(id, notification);
			}
		}
	}

	/**
	 * Reverses startForegroundCompat; stopForeground(true) also removes the notification, while
	 * the setForeground paths cancel it by id before leaving the foreground state.
	 */
	void stopForegroundCompat(int id) {
		// In compat mode, use reflection to reach the foreground API.
		if (compatMode) {
			if (stopForegroundMethod != null) {
				stopForegroundArgs[0] = Boolean.TRUE;
				invokeMethod(stopForegroundMethod, stopForegroundArgs);
			} else {
				notificationManager.cancel(id);
				setForegroundArgs[0] = Boolean.FALSE;
				invokeMethod(setForegroundMethod, setForegroundArgs);
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= 5) {
				stopForeground(true);
			} else {
				// Fall back on the old API.  Note to cancel BEFORE changing the
				// foreground state, since we could be killed at that point.
				notificationManager.cancel(id);
				setForegroundArgs[0] = Boolean.FALSE;
				invokeMethod(setForegroundMethod, setForegroundArgs);
			}
		}
	}
}
