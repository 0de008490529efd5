// Stand-in for the Crashlytics crash reporter. It reports nothing: it only records that it was
// started (startCount).
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	private static int starts;

	public static synchronized void start(Context context) {
		starts++;
	}

	public static synchronized int startCount() {
		return starts;
	}
}
