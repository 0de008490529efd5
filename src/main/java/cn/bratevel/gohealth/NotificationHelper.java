/*
 * Builds the Intent a tap should open for each kind of pushed message and hands it, with a tag and
 * a number, to ChatSessionManager.notify. The tag groups the kinds and the number tells messages
 * of one kind apart: 0 for login and broadcast, the error code, the hashCode of a service, goods
 * or product id, or PushManager.ORDER_POPUP for popups. Only the login one is cancelled here,
 * through NotificationManager.cancel with the same tag and number.
 */
package cn.bratevel.gohealth;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.bratevel.gohealth.manager.ChatSessionManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.push.PushManager;

/**
 * The notifications of pushed account, service, goods, popup and product messages; a tap opens
 * the screen that shows them.
 */
public class NotificationHelper {
	/**
	 * TAG_SYSTEM is shared by broadcast (number 0), error (the code) and popup (ORDER_POPUP)
	 * notifications, so those three differ only by number.
	 */
	private static final String TAG_LOGIN = "login";
	private static final String TAG_SYSTEM = "system";
	private static final String TAG_SERVICE = "service";
	private static final String TAG_GOODS = "goods";
	private static final String TAG_PRODUCT = "product";

	public static void createLogoutNotification(Context context, String title, String msg) {
		ChatSessionManager.notify(context, TAG_LOGIN, 0, title, msg, new Intent(context, LoginActivity.class));
	}

	/**
	 * Cancels by TAG_LOGIN and 0, the pair createLogoutNotification passes to notify.
	 */
	public static void clearLoginNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(TAG_LOGIN, 0);
	}

	public static void createSystemBrocastNotification(Context context, String title, String msg) {
		ChatSessionManager.notify(context, TAG_SYSTEM, 0, title, msg, new Intent(context, MainFragmentActivity.class));
	}

	/**
	 * The code becomes the number, so errors with different codes get separate numbers under
	 * TAG_SYSTEM; code 0 gives the same tag and number as a broadcast.
	 */
	public static void createSystemErrorNotification(Context context, String title, String msg, int code) {
		ChatSessionManager.notify(context, TAG_SYSTEM, code, title, msg, new Intent(context, MainFragmentActivity.class));
	}

	public static void createServiceChangeNotification(Context context, String id, int state, String title, String msg) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		// The extras carry push type 4 and the service's id and state to the main screen that the
		// tap opens.
		intent.putExtra(PushManager.KEY_PUSH_MSG_TYPE, 4);
		intent.putExtra(PushManager.KEY_SERVICES_ID, id);
		intent.putExtra(PushManager.KEY_SERVICES_STATUS, state);
		// hashCode gives each service id its own number under TAG_SERVICE, and the same id always
		// the same number; a null id falls back to 0, and two ids whose hashes are equal share
		// one.
		ChatSessionManager.notify(context, TAG_SERVICE, id == null ? 0 : id.hashCode(), title, msg, intent);
	}

	public static void createGoodsChangeNotification(Context context, String id, int state, String title, String msg) {
		// Unlike the service case, this intent carries no extras, so a tap just opens the purchase
		// history; the id and state only pick the number.
		ChatSessionManager.notify(context, TAG_GOODS, id == null ? 0 : id.hashCode(), title, msg,
				new Intent(context, BuyHistoryActivity.class));
	}

	/** A tap on a popup push opens the main screen, which shows the popup (type 0: the health calendar id). */
	public static void createPopupNotification(Context context, int type, String calendarId, String title, String msg) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		// ORDER_POPUP is both the push type here and the number passed to notify below, so every
		// popup uses the same TAG_SYSTEM number.
		intent.putExtra(PushManager.KEY_PUSH_MSG_TYPE, PushManager.ORDER_POPUP);
		intent.putExtra("POPUP_MESSAGE_TYPE", type);
		intent.putExtra("POPUP_MESSAGE_HEALTH_CALENDAR_ID", calendarId);
		ChatSessionManager.notify(context, TAG_SYSTEM, PushManager.ORDER_POPUP, title, msg, intent);
	}

	/** A tap on a product push opens the main screen, which opens the product's detail. */
	public static void createProductNotification(Context context, String productId, String title, String msg) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtra(PushManager.KEY_PUSH_MSG_TYPE, PushManager.ORDER_PRODUCT);
		intent.putExtra("PRODUCTION_MESSAGE_ID_KEY", productId);
		// The same hashCode rule as for services and goods, with null giving 0, under its own
		// TAG_PRODUCT.
		ChatSessionManager.notify(context, TAG_PRODUCT, productId == null ? 0 : productId.hashCode(), title, msg, intent);
	}
}
