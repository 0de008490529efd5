// Stand-in for the Tencent XG push SDK entry point, playing the push server for this device.
// Registration answers the kept random token (XGPushConfig) through the callback and the app's
// receiver; the account bound ("*" unbinds) and the tags set are kept in preferences.
// deliverTextMessage hands a pass-through message to the registered receiver, as the server would.
// Answers come on the main thread.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XGPushManager {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	public static void registerPush(Context context, XGIOperateCallback callback) {
		register(context, false, null, callback);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		register(context, true, account, callback);
	}

	private static void register(final Context context, boolean bind, String account, final XGIOperateCallback callback) {
		final String token = XGPushConfig.keptToken(context);
		SharedPreferences.Editor editor = XGPushConfig.prefs(context).edit().putBoolean("registered", true);
		if (bind) {
			editor.putString("account", "*".equals(account) ? null : account);
		}
		editor.apply();
		final XGPushRegisterResult result = new XGPushRegisterResult(token, XGPushConfig.prefs(context).getString("account", null));
		post(() -> {
			if (callback != null) {
				callback.onSuccess(token, 0);
			}
			for (XGPushBaseReceiver receiver : receivers(context)) {
				receiver.onRegisterResult(context, 0, result);
			}
		});
	}

	public static void unregisterPush(final Context context, final XGIOperateCallback callback) {
		XGPushConfig.prefs(context).edit().putBoolean("registered", false).apply();
		post(() -> {
			if (callback != null) {
				callback.onSuccess(null, 0);
			}
			for (XGPushBaseReceiver receiver : receivers(context)) {
				receiver.onUnregisterResult(context, 0);
			}
		});
	}

	public static void setTag(final Context context, final String tag) {
		changeTag(context, tag, true);
		post(() -> {
			for (XGPushBaseReceiver receiver : receivers(context)) {
				receiver.onSetTagResult(context, 0, tag);
			}
		});
	}

	public static void deleteTag(final Context context, final String tag) {
		changeTag(context, tag, false);
		post(() -> {
			for (XGPushBaseReceiver receiver : receivers(context)) {
				receiver.onDeleteTagResult(context, 0, tag);
			}
		});
	}

	private static void changeTag(Context context, String tag, boolean add) {
		SharedPreferences prefs = XGPushConfig.prefs(context);
		Set<String> tags = new HashSet<>(prefs.getStringSet("tags", new HashSet<String>()));
		if (add) {
			tags.add(tag);
		} else {
			tags.remove(tag);
		}
		prefs.edit().putStringSet("tags", tags).apply();
	}

	/** The stand-in keeps no click statistics. */
	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}

	/**
	 * Hands a pass-through message to each receiver of this app declared for ACTION_PUSH_MESSAGE,
	 * as the push server would, on the calling thread. Nothing is delivered while the device is not
	 * registered. Returns how many receivers got it.
	 */
	public static int deliverTextMessage(Context context, String title, String content, String customContent) {
		if (!XGPushConfig.prefs(context).getBoolean("registered", false)) {
			return 0;
		}
		XGPushTextMessage message = new XGPushTextMessage(title, content, customContent);
		List<XGPushBaseReceiver> receivers = receivers(context);
		for (XGPushBaseReceiver receiver : receivers) {
			receiver.onTextMessage(context, message);
		}
		return receivers.size();
	}

	private static List<XGPushBaseReceiver> receivers(Context context) {
		List<XGPushBaseReceiver> receivers = new ArrayList<>();
		Intent intent = new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				Object receiver = context.getClassLoader().loadClass(info.activityInfo.name).getDeclaredConstructor().newInstance();
				if (receiver instanceof XGPushBaseReceiver) {
					receivers.add((XGPushBaseReceiver) receiver);
				}
			} catch (ReflectiveOperationException e) {
				Log.e("XGPushManager", "cannot create receiver " + info.activityInfo.name, e);
			}
		}
		return receivers;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
