package cn.bratevel.gohealth.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * App-level helpers; the work is done by RequestUtils.
 */
public class AppUtil {

    /** Splits "a=1&b=2" into its keys and values. */
    public static HashMap<String, String> getParamsFromStr(String paramStr) {
        return RequestUtils.getParamsFromStr(paramStr);
    }

    /** The app's version name. */
    public static String getVersion(Context context) {
        return RequestUtils.getVersion(context);
    }
}
