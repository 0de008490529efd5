// Stand-in for the Umeng share SDK API. It reaches no platform: it records the calls made to it
// (recordedCalls), including the shares ShareAction opens.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();
	private static final List<String> calls = new ArrayList<>();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		record("onActivityResult " + requestCode + " " + resultCode);
	}

	public void release() {
		record("release");
	}

	public static synchronized List<String> recordedCalls() {
		return new ArrayList<>(calls);
	}

	public static synchronized void record(String call) {
		calls.add(call);
	}
}
