/*
 * Static helpers around the XG push SDK for registering the device (plain, bound to an account, or
 * with the "*" account), unregistering, tagging and reporting activity start and stop. Both
 * registerPush overloads pass RegisterCallback, which on success calls sendTokenToServer to POST
 * the token to ApiUrls.URL_PUSH_TOKEN. getPushType and getPushOrderType cut fixed digit ranges out
 * of a push code, and GOXGPushReceiver compares their results with the PUSH_TYPE_ and ORDER_
 * constants.
 */
package cn.bratevel.gohealth.module.push;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Log;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.v2.GoLog;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务管理类
 */
public class PushManager {
	public static final String TAG = "PushManager";

	/**
	 * Compared with getPushType's result; the receiver acts only on PUSH_TYPE_SYSTEM.
	 */
	public static final int PUSH_TYPE_SYSTEM = 1;
	public static final int PUSH_TYPE_ORDER_ERROR = 2;

	/**
	 * Compared with getPushOrderType's result; these values overlap with the types but come from
	 * another digit range of the code.
	 */
	public static final int ORDER_SYSTEM_BROADCAST = 1;
	public static final int ORDER_SYSTEM_ERROR = 2;
	/**
	 * 强制注销
	 */
    public static final int ORDER_LOGOUT = 3;

	/**服务状态通知*/
	public static final int ORDER_SERVICE = 4;
	
	/**商品状态改变*/
	public static final int ORDER_GOODS = 5;

	/**弹窗推送（健康日历）*/
	public static final int ORDER_POPUP = 12;

	/**商品详情推送*/
	public static final int ORDER_PRODUCT = 14;

	public static final int ORDER_NONE = 0;

	public static final int PUSH_TYPE_GOODS = 6;
	
	public static final int PUSH_TYPE_SERVICE = 7;
	
	public static final String KEY_PUSH_MSG_TYPE = "PUSH_MSG_TYPE";
	public static final String KEY_SYSTEM_BROADCAST_MSG = "SYSTEM_BROADCAST_MSG";
	public static final String KEY_SYSTEM_ERROR_MSG = "SYSTEM_ERROR_MSG";
	public static final String KEY_SERVICES_ID = "SERVICES_ID";
	public static final String KEY_SERVICES_STATUS = "SERVICES_STATUS";
	public static final String KEY_GOODS_ID = "GOODS_ID";
	public static final String KEY_GOODS_STATUS = "GOODS_STATUS";
	
	/** 强制注销 */
	public static final String ACTION_LOGOUT = "action_logout";


	/**
	 * 获取Push消息的类型
	 */
	public static int getPushType(String code) {
		// Null, empty, short or non-numeric codes leave -1, which matches no type. Example:
		// "00010003" gives "01", so type 1.
		int type = -1;
		if(!TextUtils.isEmpty(code) && code.length() >= 4) {
			String str = code.substring(2, 4);
			try {
				type = Integer.valueOf(str);
			} catch (NumberFormatException e) {}
		}
		return type;
	}
	/**
	 * 获取Push消息的指令类型
	 */
	public static int getPushOrderType(String code) {
		int order = -1;
		// Needs at least 8 characters; for "00010003" the slice is "0003", so order 3
		// (ORDER_LOGOUT). Leading zeros parse fine; anything unparseable leaves -1.
		if(!TextUtils.isEmpty(code) && code.length() >= 8) {
			String str = code.substring(4, 8);
			try {
				order = Integer.valueOf(str);
			} catch (NumberFormatException e) {}
		}
		return order;
	}
	
	
	/**
	 * 上传Token到服务器
	 */
	public static void sendTokenToServer(Context context, String token) {
		if(context != null && token != null) {
			// Cancels by the same tag the new request gets below, so a newer token upload replaces
			// one still pending.
			RequestManager.cancel("0x1900");
			JsonPostRequest request = new JsonPostRequest(ApiUrls.URL_PUSH_TOKEN, new TokenResponseCallback(), new TokenErrorCallback());
			
			// The body starts from the app's basic request fields; if adding the token throws, the
			// exception is printed and the request still goes out without it.
			JSONObject json = RequestUtils.getBasicJsonObject(context);
			try {
				json.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			request.setPostContent(json);
			request.setTag("0x1900");
			RequestManager.go(request);
		} else {
			// Null input only logs and sends nothing; an empty token passes the check and is still
			// sent.
			Log.e(TAG, "Context or token could not be null!");
		}
	}
	
	/**
	 * 注册Push服务
	 * 如果注册成功,自动上传推送Token
	 */
	public static void registerPush(Context context) {
		if(context != null) {
			GoLog.e("===========注册信鸽-==============");
			// Debug output is turned off before the plain registration; the account overload
			// leaves this setting alone.
			XGPushConfig.enableDebug(context, false);
			XGPushManager.registerPush(context, new RegisterCallback(context));
		}
	}
	
	/**
	 * 注册Push服务,绑定账号
	 * 如果注册成功,自动上传推送Token
	 */
	public static void registerPush(Context context, String account) {
		if(context != null && account != null) {
			XGPushManager.registerPush(context, account, new RegisterCallback(context));
		}
	}
	
	/**
	 * 注册Push服务,解绑账号
	 */
	public static void registerPushWithNotAccount(Context context) {
		if(context != null) {
			// Its callback only logs, so this path uploads no token.
			XGPushManager.registerPush(context,"*",new RegisterNoAccountCallback());
		}
	}
	
	/**
	 * 反注册
	 */
	public static void unRegisterPush(Context context) {
		if(context != null) {
			XGPushManager.unregisterPush(context, new UnregisterCallback());
		}
	}
	
	/**
	 * 设置标签
	 */
	public static void setTag(Context context, String tag) {
		if(context != null && tag != null) {
			XGPushManager.setTag(context, tag);
		}
	}
	
	/**
	 * 删除标签
	 */
	public static void deleteTag(Context context, String tag) {
		if(context != null && tag != null) {
			XGPushManager.deleteTag(context, tag);
		}
	}
	
	public static void onPause(Activity activity) {
		if(activity != null) {
			// Reports the activity as stopped to the SDK; pair it with onStart for the same
			// activity.
			XGPushManager.onActivityStoped(activity);
		}
	}
	
	public static void onStart(Activity activity) {
		if(activity != null) {
			XGPushManager.onActivityStarted(activity);
		}
	}
	
	 /** 自定义通知栏样式 */
	 private void configureNotification(Context context) {
	        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();       // 新建样式
	        // Uses the user's current alarm ringtone; FLAG_NO_CLEAR keeps the notification through
	        // clear-all.
	        build.setSound(RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(),RingtoneManager.TYPE_ALARM))
	                // 设置默认振动
	                .setDefaults(Notification.DEFAULT_VIBRATE)
	                // 设置状态栏的通知flag
	                .setFlags(Notification.FLAG_NO_CLEAR);
	    }

}
