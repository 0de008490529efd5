// Stand-in for the Umeng analytics SDK. It sends nothing: it only records the calls made to it
// (recordedCalls), e.g. "onResume cn.bratevel.gohealth.CoverActivity".
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	private static final List<String> calls = new ArrayList<>();

	public static void onResume(Context context) {
		record("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("onEvent " + eventId + " " + map);
	}

	public static synchronized List<String> recordedCalls() {
		return new ArrayList<>(calls);
	}

	private static synchronized void record(String call) {
		calls.add(call);
	}
}
