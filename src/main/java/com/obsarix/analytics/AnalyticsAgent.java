package com.obsarix.analytics;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Entry point of the analytics library for the app's screens.
 */
public class AnalyticsAgent {

    /** Records an app launch from the main screen, with the device and app version. */
    public static void start(Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("os", "android");
            params.put("osVersion", android.os.Build.VERSION.RELEASE);
            params.put("model", android.os.Build.MODEL);
            params.put("appVersion", activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsManager.record(activity, "launch", params);
    }

    /** Records a named event with optional parameters. */
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        AnalyticsManager.record(context, eventId, params == null ? null : new JSONObject(params));
    }
}
