package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.data.Geo;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.LocationUpdater;
import cn.bratevel.gohealth.v2.GoLog;

import com.baidu.location.BDLocation;

public class LocationController {
    private final static String prefsName = "GEO_INFO";
    private final static String geoKey = "KEY_GEO";
    protected static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void saveLocation(Context context,Geo geo){
        // The whole Geo is stored as JSON under one key and replaces any earlier one.
        String jsonStr =FastJsonUtil.toJSONString(geo);
        SharedPreferences.Editor mEditor=getPrefs(context).edit();
        mEditor.putString(geoKey, jsonStr);
        mEditor.commit();
    }

    public static Geo getLocation(Context context){
        Geo geo = null;
        // 获取位置信息
        SharedPreferences prefs = getPrefs(context);
        String jsonSting = prefs.getString(geoKey, null);
        // Returns null when no location was ever saved.
        if (!TextUtils.isEmpty(jsonSting)) {
            geo = FastJsonUtil.fromJson(jsonSting, Geo.class);
        }
        return geo;
    }
    public static void statrtBdLocation(Context context,BdLocationCallback callback){
        // The callback goes to the single LocationUpdater instance.
        LocationUpdater.getInstance(context).initLocationService(callback);
    }
    public static void stopBdLocation(Context context){
        GoLog.logError("stopBdLocation");
        GoLog.logError("BDLocationUtil.getInstance(context).getmLocationClient()!=null = "+(LocationUpdater.getInstance(context).getmLocationClient()!=null));
        GoLog.logError("BDLocationUtil.getInstance(context).getmLocationClient().isStarted() = "+(LocationUpdater.getInstance(context).getmLocationClient()!=null && LocationUpdater.getInstance(context).getmLocationClient().isStarted()));
        // Stops only a client that exists and is started, so repeated calls do nothing.
        if(LocationUpdater.getInstance(context).getmLocationClient()!=null && LocationUpdater.getInstance(context).getmLocationClient().isStarted()){
            GoLog.logError("00000000000000000000");
            LocationUpdater.getInstance(context).getmLocationClient().stop();
        }
    }
    public interface BdLocationCallback {
        void onReceiveLocation(BDLocation location);
    }
}
