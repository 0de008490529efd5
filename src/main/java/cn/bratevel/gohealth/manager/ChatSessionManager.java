/*
 * Keeps the id of the open chat in one volatile static field and sends all three kinds of
 * notification through notify, which differs only in tag, id and the activity a tap opens. A
 * notification is keyed by its tag and id, so posting the same pair again replaces it, and
 * cancelling must use the same pair. clearCurrChatNotification cancels the session notification
 * for whatever id is stored when it is called.
 */
package cn.bratevel.gohealth.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.bratevel.gohealth.module.im.common.activity.NoticeDispatcherActivity;
import cn.bratevel.gohealth.module.im.common.activity.SystemMsgActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.NewDoctorListActivity;

import com.obsarix.persistent.po.ADSession;

/**
 * Remembers the chat session on screen and posts or cancels the IM notifications: one per
 * session (tag "session", id = sessionId), one for new invites and one for system messages.
 */
public class ChatSessionManager {
	private static final String CHANNEL_ID = "im";
	private static final String TAG_SESSION = "session";
	private static final String TAG_INVITE = "invite";
	private static final String TAG_SYSTEM = "system";

	/** -1 while no chat is open. */
	private static volatile int currChatSessionId = -1;

	public static void setCurrChatSessionId(int sessionId) {
		currChatSessionId = sessionId;
	}

	public static int getCurrChatSessionId() {
		return currChatSessionId;
	}

	public static void resetCurrChatSession() {
		currChatSessionId = -1;
	}

	/**
	 * With no chat open this cancels tag "session" with id -1.
	 */
	public static void clearCurrChatNotification(Context context) {
		cancleSessionNotification(context, currChatSessionId);
	}

	public static void cancleSessionNotification(Context context, int sessionId) {
		manager(context).cancel(TAG_SESSION, sessionId);
	}

	public static void cancleInviteNotification(Context context) {
		// Id 0 is the id notifyInvite posts under. Invites share one notification, so each new
		// invite replaces the last one.
		manager(context).cancel(TAG_INVITE, 0);
	}

	/**
	 * Opens the session's chat through NoticeDispatcherActivity, which asks for a login first.
	 */
	public static void notifySession(Context context, ADSession session, String title, String text) {
		Intent intent = new Intent(context, NoticeDispatcherActivity.class);
		intent.putExtra("sessionId", session.getSessionId());
		intent.putExtra("model", false);
		notify(context, TAG_SESSION, session.getSessionId(), title, text, intent);
	}

	public static void notifyInvite(Context context) {
		notify(context, TAG_INVITE, 0, "新的医生邀请", "有医生邀请您成为好友", new Intent(context, NewDoctorListActivity.class));
	}

	public static void notifySystem(Context context, String title, String text) {
		Intent intent = new Intent(context, SystemMsgActivity.class);
		intent.putExtra("msg", text);
		notify(context, TAG_SYSTEM, 0, title, text, intent);
	}

	public static void notify(Context context, String tag, int id, String title, String text, Intent intent) {
		// The PendingIntent may start the activity from outside an activity context, and that
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_IMMUTABLE exists from API 23 on. Below that level only FLAG_UPDATE_CURRENT is set.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		// The request code differs by tag and id. For example, "session" plus 42 hashes
		// "session42", so each session keeps its own PendingIntent, and FLAG_UPDATE_CURRENT
		// refreshes only that one's extras.
		PendingIntent pending = PendingIntent.getActivity(context, (tag + id).hashCode(), intent, flags);
		NotificationManager manager = manager(context);
		Notification.Builder builder;
		// From API 26 on, a notification needs a channel. The "im" channel is created before each
		// post and the builder is bound to it.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// A value of 0 means the app declares no icon, so the platform chat icon is used.
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(tag, id, builder.build());
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
