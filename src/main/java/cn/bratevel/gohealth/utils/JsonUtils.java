/*
 * Converts JSON with one shared Gson instance. Both parsers return null for null or empty input;
 * class-based parsing otherwise falls back to a default-constructed object, type-based parsing to
 * null. Serialization yields "" on failure, and errors are printed rather than thrown.
 */
package cn.bratevel.gohealth.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private final static Gson gson = new Gson();
    public static <T> T fromJson(String json, Class<T> clazz){
        T result = null;
        if(!TextUtils.isEmpty(json)){
            try {
                result = gson.fromJson(json,clazz);
            }catch(Exception e){
                e.printStackTrace();
            }
            // When a non-empty string fails to parse or parses to null, the no-arg constructor
            // supplies an empty instance, so callers must check its fields, not just null.
            if(result != null) return result;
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

    /**
     * For generic types (a TypeToken's getType()). Null or empty json, or a parse failure, returns
     * null.
     */
    public static <T> T fromJson(String json, Type type){
        T result = null;
        if(!TextUtils.isEmpty(json)){
            try {
                result = gson.fromJson(json,type);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String toJSONString(Object obj){
        String result = "";
        try {
            result = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
