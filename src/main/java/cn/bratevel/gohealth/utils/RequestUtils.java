/*
 * Builds the pieces the app attaches to network requests: URL-encoded query strings, a map or JSON
 * object of device and app fields, and an upper-case MD5 signature. getBasicParams gets the device
 * id from getUDID, the version from getVersion and, for a logged-in user, the session token;
 * getBasicJsonObject copies those same values into JSON. Each generateSign overload sorts the
 * keys, joins them as key=value pairs, appends the key from ApiUrls.getAndroidSign and hashes the
 * text with md5. The device id is cached in a static field after the first lookup and kept in
 * shared preferences across runs.
 */
package cn.bratevel.gohealth.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求帮工类
 * 
 */
public class RequestUtils {
	/**
	 * Preferences file that holds the generated device id between app runs.
	 */
	protected static final String PREFS_FILE_NAME = "PREFS_FILE";
	// 存储UDID的键
	protected static final String PREFS_DEVICE_ID_KEY = "PREFS_DEVICE_ID";
	// 当前UDID
	protected static String cachedUdid;

	public static String encode(String s) {
		if (s != null) {
			try {
				// If encoding fails the input is returned unencoded, and null is returned as null;
				// UTF-8 encoding turns a space into "+".
				s = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * 将参数字符串转换成map格式 参数字符串格式为 p1=v1&p2=v2&p3=v3....
	 * 
	 * @param paramStr
	 * @return
	 */
	public static HashMap<String, String> getParamsFromStr(String paramStr) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(paramStr)) {
			String[] subParams = paramStr.split("&");
			for (String tmp : subParams) {
				int delimiterIndex = tmp.indexOf("=");
				// Each piece is split at its first "=", so "a=b=c" maps a to "b=c"; a later
				// duplicate key replaces an earlier one.
				params.put(tmp.substring(0, delimiterIndex),
						tmp.substring(delimiterIndex + 1));
			}
		}
		return params;
	}

	// 将hashmap的Object类型参数转换成String类型
	public static String addParams(String url,
			HashMap<String, Object> params) {
		if ((params == null) || (params.size() <= 0)) {
			return url;
		}
		int validParamCount = 0;
		Set<String> keySet = params.keySet();
		if (keySet != null) {
			for (String key : keySet) {
				Object paramO = params.get(key);
				// The caller's map is overwritten with the encoded strings, and a null value
				// becomes the text "null".
				params.put(key, encode(String.valueOf(paramO)));
			}
			StringBuffer urlBuf = new StringBuffer(url);
			if (url.indexOf("?") == -1) {
				urlBuf.append("?");
			}
			// A trailing "&" is removed so that the next separator is not doubled.
			if (url.lastIndexOf("&") == (url.length() - 1)) {
				urlBuf.deleteCharAt(url.length() - 1);
			}
			boolean postCase = false;
			if (urlBuf.indexOf("=") != -1) {
				postCase = true;
			}
			// Pairs are written in HashMap iteration order, not in insertion order.
			for (String key : params.keySet()) {
				String value = String.valueOf(params.get(key));

				if (value != null) {
					if ((validParamCount != 0) || postCase) {
						urlBuf.append("&");
					}
					urlBuf.append(key);
					urlBuf.append("=");
					urlBuf.append(value);
					validParamCount++;
				}
			}
			url = urlBuf.toString();
		}
		return url;
	}

	/**
	 * 获取UDID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUDID(Context context) {
		if (cachedUdid == null) {
			synchronized (RequestUtils.class) {
				// Checked again after taking the class lock, because another thread may have set
				// the id while this one waited.
				if (cachedUdid == null) {
					final SharedPreferences prefs = context
							.getSharedPreferences(PREFS_FILE_NAME,
									Context.MODE_PRIVATE);

					final String id = prefs
							.getString(PREFS_DEVICE_ID_KEY, null);

					// A stored id takes precedence, so the same value survives restarts even if
					// ANDROID_ID later changes.
					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						cachedUdid = id;

					} else {

						final String androidId = Settings.Secure
								.getString(context.getContentResolver(),
										Settings.Secure.ANDROID_ID);
						UUID uuid;
						try {
							// When ANDROID_ID is null or equals this fixed value, the id is taken
							// from the telephony device id instead, or from a random UUID when
							// that is null.
							if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
								// nameUUIDFromBytes hashes the bytes into a name-based UUID, so
								// the same ANDROID_ID always yields the same id.
								uuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							} else {
								final String deviceId = ((TelephonyManager) context
										.getSystemService(Context.TELEPHONY_SERVICE))
										.getDeviceId();
								uuid = deviceId != null ? UUID
										.nameUUIDFromBytes(deviceId
												.getBytes("utf8")) : UUID
										.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}

						// The UUID's string form is cached, then written synchronously with commit
						// so that later runs read it back from preferences.
						cachedUdid = uuid.toString();

						// Write the value out to the prefs file
						prefs.edit()
								.putString(PREFS_DEVICE_ID_KEY, cachedUdid)
								.commit();
					}
				}
			}
		}
		return cachedUdid;
	}

	// 获取当前程序的版本
	public static String getVersion(Context context) {
		// Kept only when the package lookup fails.
		String version = "1.0";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static JSONObject getUserIdObject(Context cotext) {

		return getBasicJsonObject(cotext);
	}

	// sessionToken':'','udid':'',os':'','appVersion':''
	public static HashMap<String, String> getBasicParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Every value except osType is URL-encoded, and the JSON form reuses these encoded
		// strings.
		params.put("udid", encode(getUDID(context)));
		params.put("platform", encode(Build.MODEL));
		params.put("osType", "Android");
		params.put("os", encode("Android" + Build.VERSION.RELEASE));
		params.put("appVersion", encode(getVersion(context)));
		params.put("bundleId", encode(context.getPackageName()));
		// The session token is added only when UserManager reports a login and returns a non-null
		// token.
		if (UserManager.isUserLogin(context)) {
			String sessionToken = UserManager.getSessionoken(context);
			if (sessionToken != null) {
				params.put("sessionToken", encode(sessionToken));
			}
		}

		return params;
	}

	// 获取JsonObject形式的基本数据。
	public static JSONObject getBasicJsonObject(Context context) {
		JSONObject jo = new JSONObject();
		HashMap<String, String> params = getBasicParams(context);
		try {
			jo.put("udid", params.get("udid"));
			jo.put("platform", params.get("platform"));
			jo.put("osType", params.get("osType"));
			jo.put("os", params.get("os"));
			jo.put("appVersion", params.get("appVersion"));
			jo.put("bundleId", params.get("bundleId"));
			// The map holds sessionToken only for a logged-in user with a token, so it is copied
			// only in that case.
			String sessionToken = params.get("sessionToken");
			if (sessionToken != null) {
				jo.put("sessionToken", sessionToken);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static String md5(String plain) {
		// Null or empty input gives null instead of a hash.
		if (!TextUtils.isEmpty(plain)) {
			byte[] md5hashed;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				md5hashed = digest.digest(plain.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("Huh, MD5 should be supported?", e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Huh, UTF-8 should be supported?",
						e);
			}
			StringBuilder md5Sb = new StringBuilder(md5hashed.length * 2);
			for (byte b : md5hashed) {
				// Each byte is masked to 0 to 255 and written as two lower-case hex digits; values
				// below 0x10 get a leading zero, e.g. 0x0A becomes "0a", so the result is always
				// 32 characters.
				if ((b & 0xFF) < 0x10) {
					md5Sb.append("0");
				}
				md5Sb.append(Integer.toHexString(b & 0xFF));
			}
			return md5Sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * 生成sign值
	 * 
	 * @param params
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String generateSign(HashMap<String, Object> params) {

		Set<String> keySet = params.keySet();
		List<String> sortKeys = new ArrayList<String>(keySet);
		// Keys sort in String natural order, which is case-sensitive and puts upper-case letters
		// before lower-case ones.
		Collections.sort(sortKeys);

		StringBuilder signParams = new StringBuilder();
		for (int i = 0; i < sortKeys.size(); i++) {
			signParams.append(sortKeys.get(i) + "=" + params.get(sortKeys.get(i)));
			if (i < sortKeys.size() - 1) {
				signParams.append("&");
			}
		}
		// Example: {b=2, a=1} gives "a=1&b=2&key=" followed by the sign key before hashing; an
		// empty map signs only "&key=..." and a null value is written as "null".
		signParams.append("&key=" + ApiUrls.getAndroidSign());
		// The appended key makes the text non-empty, so md5 never returns null here.
		return md5(signParams.toString()).toUpperCase();
	}

	/**
	 * 生成sign值
	 * 
	 * @param params
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String generateSign(JSONObject params) {

		Iterator<?> iter = params.keys();
		HashMap<String, String> signParams = new HashMap<String, String>();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			try {
				// A key whose getString throws is logged and left out of the signed text.
				signParams.put(key, (String) params.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Set<String> keySet = signParams.keySet();
		List<String> sortKeys = new ArrayList<String>(keySet);
		Collections.sort(sortKeys);

		StringBuilder signParamas = new StringBuilder();
		for (int i = 0; i < sortKeys.size(); i++) {
			signParamas.append(sortKeys.get(i) + "="
					+ signParams.get(sortKeys.get(i)));
			if (i < sortKeys.size() - 1) {
				signParamas.append("&");
			}
		}
		signParamas.append("&key=" + ApiUrls.getAndroidSign());
		return md5(signParamas.toString()).toUpperCase();
	}
	
	
	@SuppressLint("DefaultLocale")
	public static String generateSign(Map<String, String> params) {
		// Unlike the other two overloads, a null or empty map returns null instead of a signature.
		if(params==null)
			return null;
		if(params.size()==0)
			return null;
		Set<String> keySet = params.keySet();
		List<String> sortKeys = new ArrayList<String>(keySet);
		Collections.sort(sortKeys);

		StringBuilder signParamas = new StringBuilder();
		for (int i = 0; i < sortKeys.size(); i++) {
			signParamas.append(sortKeys.get(i) + "="
					+ params.get(sortKeys.get(i)));
			if (i < sortKeys.size() - 1) {
				signParamas.append("&");
			}
		}
		signParamas.append("&key=" + ApiUrls.getAndroidSign());
		return md5(signParamas.toString()).toUpperCase();
	}
}
