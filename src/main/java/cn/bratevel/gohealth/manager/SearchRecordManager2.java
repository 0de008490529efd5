/*
 * Keeps search history as a JSON array of strings under KEY_DATA inside a named preferences file,
 * one file per history, with the item history in ITEM_SREACH_RECORD and subclasses passing their
 * own names. Writes go through FastJsonUtil and reads parse the same text back with Gson, so every
 * add is a read-modify-write of the whole list.
 */
package cn.bratevel.gohealth.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchRecordManager2 {
    final static String recordPrefsName = "ITEM_SREACH_RECORD";
    private static String dataKey = "KEY_DATA";
    protected static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    public static void addRecord(String key){
        addRecord(GoHealthApplication.getInstance(), recordPrefsName, key);
    }
    public static ArrayList<String> getLocalRecordList() {
        return getLocalRecordList(GoHealthApplication.getInstance(), recordPrefsName);
    }
    public static void clearAllRecord(){
        clearRecord(GoHealthApplication.getInstance(), recordPrefsName);
    }
    /**
     * The records live in the preferences file named prefsName, so each search screen keeps its
     * own history.
     */
    static void addRecord(Context context, String prefsName, String key){
        // A null key is ignored, and the list is only rewritten when the key is new, so it holds
        // no duplicates and keeps first-search order, oldest first.
        if(key != null){
            ArrayList<String> recordList = getLocalRecordList(context, prefsName);
            if(recordList == null){
                recordList = new ArrayList<>();
            }
            if(!recordList.contains(key)){  // 仅在此记录不存在时添加
                recordList.add(key);
                saveRecordList(context,prefsName,recordList);
            }
        }
    }
    private static void saveRecordList(Context context,String prefsName,ArrayList<String> list){
        String jsonStr =FastJsonUtil.toJSONString(list);
        SharedPreferences.Editor mEditor=getPrefs(context, prefsName).edit();
        mEditor.putString(dataKey, jsonStr);
        // commit writes synchronously, so the next getLocalRecordList call already sees the new
        // list.
        mEditor.commit();
    }
    /**
     * 取得本地保存的搜索记录列表
     */
    static ArrayList<String> getLocalRecordList(Context context, String prefsName) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        String str = prefs.getString(dataKey, "");
        ArrayList<String> list = null;
        // Returns null, not an empty list, when nothing has been saved or the file was cleared,
        // which is why addRecord creates the list itself.
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            Type type = new StringListTypeToken().getType();
            list = gson.fromJson(str, type);
        }
        return list;
    }
    /**
     * 清空保存的所有搜索记录
     */
    static void clearRecord(Context context, String prefsName){
        SharedPreferences.Editor mEditor=getPrefs(context, prefsName).edit();
        // Empties the preferences through the editor. clearPerference also deletes the backing
        // file.
        mEditor.clear();
        mEditor.commit();
    }
    /**
     * 清空xml缓存数据
     */
    public static void clearPerference(Context context){
        clearRecord(context, recordPrefsName);
        // The path is always built from recordPrefsName, so only the item history file is deleted
        // here, whichever history the caller uses.
        File file=new File(getPerferencePath(context));
        if (file != null&&file.exists()){
            file.delete();
        }
    }
    @SuppressLint("SdCardPath")
    public static String getPerferencePath(Context context){
        return "/data/data/"+context.getPackageName()+"/shared_prefs/"+recordPrefsName+".xml";
    }
}
