/*
 * Wraps fastjson parsing and serialization so that exceptions are printed and swallowed rather
 * than thrown. fromJson also falls back to an empty instance when parsing yields nothing.
 */
package cn.bratevel.gohealth.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class FastJsonUtil {
    /**
     * Null or empty input returns null. Otherwise, a parse that throws or yields null (such as the
     * text "null") falls back to clazz's no-arg constructor, and null comes back only if that also
     * fails.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JSON.parseObject(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) return result;
            try {
                result = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    //转JSONObject
    public static JSONObject changeToJSONObject(Object obj) {
        JSONObject jsonObject = null;
        try {
            // Serializes with fastjson, then reparses the text with org.json; any failure leaves
            // the result null.
            String jsonStr = JSON.toJSONString(obj);
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static String toJSONString(Object obj) {
        String result = "";
        try {
            result = JSON.toJSONString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
