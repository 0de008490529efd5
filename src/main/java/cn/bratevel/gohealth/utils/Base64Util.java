package cn.bratevel.gohealth.utils;

import android.util.Base64;

/**
 * Base64 text of binary data, as the server takes uploaded files.
 */
public class Base64Util {

    /** Base64 without line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
