package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.data.User;
import cn.bratevel.gohealth.data.UserResponse;
import cn.bratevel.gohealth.responese.UserInfoResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

/**
 * USER_INFO holds the session token, the user as JSON and the last login time. A null context
 * gives null preferences, and every method then does nothing or returns its default.
 */
public class UserSessionStore {

	private static final String PREF_NAME = "USER_INFO";
	private static String userKey = "KEY_USER";
	private static String sessionKey = "KEY_SESS";
	private static String lastLoginTimeKey = "KEY_LAST_LOGIN_TIME";

	protected static SharedPreferences getPreferences(Context context) {
		return context == null ? null : context.getApplicationContext()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存用户个人信息数据
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfo(Context context, UserInfoResponse userInfo) {
		if (userInfo == null) {
			return;
		}
		UserResponse data = userInfo.getData();
		if (data == null) {
			return;
		}
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			// Token, user and login time are written in one commit so they stay consistent.
			editor.putString(sessionKey, data.getSessionToken());
			String userJsonStr = FastJsonUtil.toJSONString(data.getUser());
			editor.putString(userKey, userJsonStr);
			editor.putLong(lastLoginTimeKey, System.currentTimeMillis());
			editor.commit();
		}
	}

	/**
	 * 更新用户个人信息数据
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void updateUserInfo(Context context, UserInfoResponse userInfo) {
		if (userInfo == null) {
			return;
		}
		UserResponse data = userInfo.getData();
		if (data == null) {
			return;
		}
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			// Replaces only the user JSON; the token and last login time are kept.
			String userJsonStr = FastJsonUtil.toJSONString(data.getUser());
			editor.putString(userKey, userJsonStr);
			editor.commit();
		}
	}

	/**
	 * 获取本地存储的上次登录时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastLoginTime(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences == null ? 0 : preferences.getLong(
				lastLoginTimeKey, 0);
	}

	/**
	 * 获取用户的个人数据
	 * 
	 * @param context
	 * @return
	 */
	public static User getUserInfo(Context context) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			String jsonStr = preferences.getString(userKey, "");
			if (!TextUtils.isEmpty(jsonStr)) {
				return FastJsonUtil.fromJson(jsonStr, User.class);
			}
		}
		return null;
	}

	/**
	 * 更新保存的 session token
	 * 
	 * @param context
	 * @param token
	 */
	public static void updateSessionToken(Context context, String token) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(sessionKey, token);
			// Refreshing the token also resets the last login time.
			editor.putLong(lastLoginTimeKey, System.currentTimeMillis());
			editor.commit();
		}
	}

	/**
	 * 获取保存的 session token
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionoken(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Returns null, not an empty string, when no token is stored.
		return preferences == null ? null : preferences.getString(sessionKey,
				null);
	}

	/**
	 * 清除用户的登录信息
	 * 
	 * @param context
	 */
	public static void cleanUserInfo(Context context) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			// Removes token, user and time together, so isUserLogin returns false afterwards.
			preferences.edit().clear().commit();
		}
	}
	
	public static boolean isUserLogin(Context context){
		if(context != null ){
			SharedPreferences preferences = getPreferences(context);
			// Login is judged only by the stored user JSON, not by the session token.
			if(preferences != null && !TextUtils.isEmpty(preferences.getString(userKey, null))){
				return true;
			}
		}
		return false;
	}

}
