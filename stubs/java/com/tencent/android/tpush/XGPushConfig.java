// Stand-in for the Tencent XG push SDK settings. It answers this device's push token: a random token
// made at the first registration and kept in the app's preferences (null before any registration),
// as the SDK keeps its token across runs.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class XGPushConfig {

	private static boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}

	public static String getToken(Context context) {
		return prefs(context).getString("token", null);
	}

	/** The kept token, made first if there is none yet. */
	static String keptToken(Context context) {
		String token = getToken(context);
		if (token == null) {
			byte[] bytes = new byte[20];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b));
			}
			token = sb.toString();
			prefs(context).edit().putString("token", token).apply();
		}
		return token;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
	}
}
