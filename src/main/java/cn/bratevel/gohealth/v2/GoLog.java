/*
 * Wraps android.util.Log so that each call is dropped unless the shared static flag enabled is
 * true. Single-argument methods log under the shared tag field, while overloads taking a tag use
 * that parameter instead. logError and logDebug forward to e and d, so they obey the same flag.
 */
package cn.bratevel.gohealth.v2;

import android.util.Log;

/**
 * 调试日志类封装，仅在 enabled 为 true 时输出，默认关闭。
 * 
 */
public class GoLog {
	/**
	 * Public and mutable, so setting it anywhere turns logging on or off for every later call in
	 * the process. Callers still build their message strings even while it is false.
	 */
	public static boolean enabled = false;
	/**
	 * Default tag for the overloads without one; reassigning it changes all later calls.
	 */
	public static String tag = "GOLOG";

	public static void v(String message) {
		if (enabled) {
			Log.v(tag, message);
		}
	}

	/**
	 * The tag parameter shadows the field, so the default tag is not used here.
	 */
	public static void v(String tag, String message) {
		if (enabled) {
			Log.v(tag, message);
		}
	}

	public static void v(String tag, String message, Throwable e) {
		if (enabled) {
			Log.v(tag, message, e);
		}
	}

	public static void d(String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}

	public static void d(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}

	public static void d(String tag, String message, Throwable e) {
		if (enabled) {
			Log.d(tag, message, e);
		}
	}

	public static void i(String message) {
		if (enabled) {
			Log.i(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if (enabled) {
			Log.i(tag, message);
		}
	}

	public static void i(String tag, String message, Throwable e) {
		if (enabled) {
			Log.i(tag, message, e);
		}
	}

	public static void w(String message) {
		if (enabled) {
			Log.w(tag, message);
		}
	}

	public static void w(String tag, String message) {
		if (enabled) {
			Log.w(tag, message);
		}
	}

	public static void w(String tag, String message, Throwable e) {
		if (enabled) {
			Log.w(tag, message, e);
		}
	}

	/**
	 * Logs only the throwable, with no message.
	 */
	public static void w(String tag, Throwable e) {
		if (enabled) {
			Log.w(tag, e);
		}
	}

	public static void e(String message) {
		if (enabled) {
			Log.e(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (enabled) {
			Log.e(tag, message);
		}
	}

	public static void e(String tag, String message, Throwable e) {
		if (enabled) {
			Log.e(tag, message, e);
		}
	}

	/**
	 * Error-level log under the default tag.
	 */
	public static void logError(String message) {
		e(message);
	}

	public static void logError(String tag, String message) {
		e(tag, message);
	}

	/**
	 * Debug level, so it stays silent while enabled is false.
	 */
	public static void logDebug(String tag, String message) {
		d(tag, message);
	}
}
