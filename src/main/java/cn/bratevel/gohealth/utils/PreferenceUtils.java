package cn.bratevel.gohealth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

/**
 * App settings kept in shared preferences. "Common" values belong to the device and live in one
 * file for every user; each account also has its own file, chosen by setAccount at login.
 */
public class PreferenceUtils {

    private static final String COMMON_PREF_NAME = "gohealth_common_pref";
    private static final String ACCOUNT_PREF_PREFIX = "gohealth_account_pref_";
    private static final String KEY_COMM_ACCOUNT = "KEY_COMM_ACCOUNT";

    private static Context appContext;
    private static SharedPreferences commonPref;
    /** The logged-in account's file, null while logged out. */
    private static SharedPreferences accountPref;

    /**
     * Must run once at application start, before any other method. The account saved by the
     * last setAccount is opened again.
     */
    public static void initCommonSharePref(Context context) {
        appContext = context.getApplicationContext();
        commonPref = appContext.getSharedPreferences(COMMON_PREF_NAME, Context.MODE_PRIVATE);
        openAccount(commonPref.getString(KEY_COMM_ACCOUNT, null));
    }

    private static void openAccount(String account) {
        accountPref = TextUtils.isEmpty(account) ? null
                : appContext.getSharedPreferences(ACCOUNT_PREF_PREFIX + account, Context.MODE_PRIVATE);
    }

    public static boolean getCommonParam(String key, boolean defValue) {
        return commonPref.getBoolean(key, defValue);
    }

    public static String getCommonParam(String key, String defValue) {
        return commonPref.getString(key, defValue);
    }

    public static void saveCommonParam(String key, boolean value) {
        commonPref.edit().putBoolean(key, value).apply();
    }

    public static void saveCommonParam(String key, String value) {
        commonPref.edit().putString(key, value).apply();
    }

    public static void removeCommonPrefKey(String key) {
        commonPref.edit().remove(key).apply();
    }

    /**
     * Selects the account whose file is used from now on; null or empty (logout) selects none.
     */
    public static void setAccount(Context context, String account) {
        if (appContext == null) {
            initCommonSharePref(context);
        }
        if (TextUtils.isEmpty(account)) {
            commonPref.edit().remove(KEY_COMM_ACCOUNT).apply();
        } else {
            commonPref.edit().putString(KEY_COMM_ACCOUNT, account).apply();
        }
        openAccount(account);
    }

    /**
     * Copies the common values into the current account's file, keeping the values the account
     * already has. Does nothing while no account is selected.
     */
    public static void mergerCommonData() {
        if (accountPref == null) {
            return;
        }
        SharedPreferences.Editor editor = accountPref.edit();
        for (Map.Entry<String, ?> entry : commonPref.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (KEY_COMM_ACCOUNT.equals(key) || accountPref.contains(key)) {
                continue;
            }
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        editor.apply();
    }

    /**
     * Empties and removes the preference files of an older app version, given by file name.
     */
    public static void deleteOldPrefFiles(Context context, String[] names) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.deleteSharedPreferences(name);
            }
        }
    }
}
