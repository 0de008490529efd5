package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.data.User;
import cn.bratevel.gohealth.module.network.model.UserResponse;
import cn.bratevel.gohealth.responese.UserInfoResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.persistent.dao.UserDAO;

/**
 * USER_INFO holds the session token, the user as JSON and the last login time. The logged-in user
 * and the token that counts are the database's last login user (UserDAO). A null context
 * gives null preferences, and every method then does nothing or returns its default.
 */
public class UserManager {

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
		cn.bratevel.gohealth.data.UserResponse data = userInfo.getData();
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
	public static void updateUserInfo(Context context, UserResponse data) {
		if (data == null || data.getUser() == null) {
			return;
		}
		UserDAO dao = new UserDAO(context);
		com.obsarix.persistent.po.User user = data.getUser();
		// Replaces the stored user and marks it as the logged-in one; a reply without a token
		// keeps the stored token.
		if (TextUtils.isEmpty(user.getSessionToken())) {
			com.obsarix.persistent.po.User stored = dao.lastLoginUser();
			user.setSessionToken(stored == null ? null : stored.getSessionToken());
		}
		dao.saveOrUpdate(user);
		dao.updateLoginStatus(user.getUsername());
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
			// The logged-in user in the database carries the token that requests are signed with.
			UserDAO dao = new UserDAO(context);
			com.obsarix.persistent.po.User user = dao.lastLoginUser();
			if (user != null) {
				user.setSessionToken(token);
				dao.saveOrUpdate(user);
			}
		}
	}

	/**
	 * 获取保存的 session token
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionoken(Context context) {
		// The token of the logged-in user in the database; null, not an empty string, when no
		// user is logged in.
		com.obsarix.persistent.po.User user = context == null ? null : new UserDAO(context).lastLoginUser();
		return user == null || TextUtils.isEmpty(user.getSessionToken()) ? null : user.getSessionToken();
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
			new UserDAO(context).logout(null);
		}
	}
	
	public static boolean isUserLogin(Context context){
		// Logged in while the database holds a last login user with a session token.
		return getSessionoken(context) != null;
	}

}
