package com.obsarix.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obsarix.analytics.http.HttpEventListener;
import com.obsarix.analytics.http.HttpRequest;
import com.obsarix.analytics.modle.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage records of the app: events are kept in a local log, each with the account logged in at
 * the time, until sendAnalyticsData uploads them.
 */
public class AnalyticsManager {

    /** Server path the log is posted to, as parameter "events" (a JSON array). */
    public static final String ANALYTICS_PATH = "/v3/analytics";

    private static final String PREF_NAME = "obsarix_analytics";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_FOREGROUND_TIME = "foreground_time";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAccountId(Context context, String accountId) {
        prefs(context).edit().putString(KEY_ACCOUNT_ID, accountId).apply();
    }

    /** The account events are recorded for; "" or null while logged out. */
    public static String getAccountId(Context context) {
        return prefs(context).getString(KEY_ACCOUNT_ID, "");
    }

    /** Adds an event with its time and the current account to the log. */
    public static synchronized void record(Context context, String event, JSONObject params) {
        try {
            JSONArray events = new JSONArray(prefs(context).getString(KEY_EVENTS, "[]"));
            JSONObject item = new JSONObject();
            item.put("event", event);
            item.put("time", System.currentTimeMillis());
            item.put("accountId", getAccountId(context));
            if (params != null) {
                item.put("params", params);
            }
            events.put(item);
            prefs(context).edit().putString(KEY_EVENTS, events.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The app came to the foreground with this activity. */
    public static void onForeground(Activity activity) {
        prefs(activity).edit().putLong(KEY_FOREGROUND_TIME, System.currentTimeMillis()).apply();
        record(activity, "foreground", page(activity, 0));
    }

    /** The app went to the background; the record holds how long it was in front, in ms. */
    public static void onBackground(Activity activity) {
        long since = prefs(activity).getLong(KEY_FOREGROUND_TIME, 0);
        record(activity, "background", page(activity, since == 0 ? 0 : System.currentTimeMillis() - since));
    }

    private static JSONObject page(Activity activity, long duration) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", activity.getClass().getSimpleName());
            if (duration > 0) {
                params.put("duration", duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Uploads the log. The events sent are removed once the server has taken them; events
     * recorded meanwhile stay for the next upload.
     */
    public static synchronized void sendAnalyticsData(Context context) {
        final Context appContext = context.getApplicationContext();
        final String sent = prefs(appContext).getString(KEY_EVENTS, "[]");
        final int count;
        try {
            count = new JSONArray(sent).length();
        } catch (JSONException e) {
            prefs(appContext).edit().remove(KEY_EVENTS).apply();
            return;
        }
        if (count == 0) {
            return;
        }
        HttpRequest request = new HttpRequest(appContext, ANALYTICS_PATH);
        request.addParam("events", sent);
        request.setHttpEventListener(new HttpEventListener() {
            @Override
            public void requestDidStart() {
            }

            @Override
            public void requestDidSuccessful(HttpResult result) {
                removeFirst(appContext, count);
            }

            @Override
            public void requestDidError(HttpResult result) {
            }
        });
        request.startPostRequest();
    }

    private static synchronized void removeFirst(Context context, int count) {
        try {
            JSONArray events = new JSONArray(prefs(context).getString(KEY_EVENTS, "[]"));
            JSONArray rest = new JSONArray();
            for (int i = count; i < events.length(); i++) {
                rest.put(events.get(i));
            }
            prefs(context).edit().putString(KEY_EVENTS, rest.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
