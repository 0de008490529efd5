/*
 * Keeps the city the user chose or was located in, and gets location fixes from the Baidu SDK
 * through LocationUpdater. The city is stored as a geo id in the GEO_INFO preferences and read
 * back from the geo table. On the singleton, startLocate checks location permission and then
 * starts locating with a callback. That callback turns each BDLocation into a LocationInfo for
 * whichever listener is current. stopLocate and destroy stop the client, but only if it is
 * running. The static methods work with any context they are given; the instance methods use the
 * stored application context.
 */
package cn.bratevel.gohealth.module.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.utils.LocationUpdater;
import cn.bratevel.gohealth.v2.GoLog;

import com.baidu.location.BDLocation;
import com.obsarix.persistent.dao.GeoDAO;

public class LocationManager {
    private final static String prefsName = "GEO_INFO";
    private final static String geoKey = "KEY_GEO";
    /**
     * A null context throws NullPointerException here, so every static method below needs a
     * non-null context.
     */
    protected static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void saveLocation(Context context,Geo geo){
        // The geo's id is stored under one key and replaces any earlier one; the geo itself is
        // read back from the geo table.
        String jsonStr = geo == null ? null : String.valueOf(geo.getId());
        SharedPreferences.Editor mEditor=getPrefs(context).edit();
        mEditor.putString(geoKey, jsonStr);
        mEditor.commit();
    }

    public static Geo getLocation(Context context){
        Geo geo = null;
        // 获取位置信息
        SharedPreferences prefs = getPrefs(context);
        String jsonSting = prefs.getString(geoKey, null);
        // A stored "42" looks up geo 42 in the geo table. No key, an empty value or text that is
        // not a number all leave geo null; a bad number is only printed.
        if (!TextUtils.isEmpty(jsonSting)) {
            try {
                geo = new GeoDAO(context).findById(Integer.parseInt(jsonSting));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return geo;
    }
    /**
     * Starting the client is left to LocationUpdater.initLocationService, which is handed the
     * callback.
     */
    public static void statrtBdLocation(Context context,BdLocationCallback callback){
        LocationUpdater.getInstance(context).initLocationService(callback);
    }
    public static void stopBdLocation(Context context){
        GoLog.logError("stopBdLocation");
        GoLog.logError("BDLocationUtil.getInstance(context).getmLocationClient()!=null = "+(LocationUpdater.getInstance(context).getmLocationClient()!=null));
        GoLog.logError("BDLocationUtil.getInstance(context).getmLocationClient().isStarted() = "+(LocationUpdater.getInstance(context).getmLocationClient()!=null && LocationUpdater.getInstance(context).getmLocationClient().isStarted()));
        // Only a client that exists and is started gets stopped, so calling this twice, or before
        // any start, does nothing.
        if(LocationUpdater.getInstance(context).getmLocationClient()!=null && LocationUpdater.getInstance(context).getmLocationClient().isStarted()){
            GoLog.logError("00000000000000000000");
            LocationUpdater.getInstance(context).getmLocationClient().stop();
        }
    }
    /**
     * Carries the raw Baidu result; startLocate adapts it to LocationListener.
     */
    public interface BdLocationCallback {
        void onReceiveLocation(BDLocation location);
    }

    /**
     * The code onLocationFailed gets when the app may not read the location.
     */
    public static final int ERROR_NO_PERMISSION = 17;
    /**
     * The code onLocationFailed gets when the locating service found no usable fix.
     */
    public static final int ERROR_NO_LOCATION = -1;

    private static LocationManager instance;
    private final Context context;
    /**
     * There is only one listener at a time: startLocate replaces it and destroy clears it. The
     * callback reads it when a result arrives, not when locating starts.
     */
    private LocationListener listener;

    private LocationManager(Context context) {
        this.context = context;
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the one passed in means the singleton
            // never holds on to an Activity.
            instance = new LocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asks the Baidu locating service for one fix and hands it to listener as a LocationInfo.
     * A later call replaces the listener.
     */
    public void startLocate(LocationListener locationListener) {
        this.listener = locationListener;
        // Fails only when neither fine nor coarse permission is granted; either one is enough to
        // go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onLocationFailed(ERROR_NO_PERMISSION);
            }
            return;
        }
        statrtBdLocation(context, new BdLocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Because the field is read at delivery time, a result that arrives after destroy
                // is dropped. After a newer startLocate call, the newer listener gets the result.
                if (listener == null) {
                    return;
                }
                // A null result is reported through onLocationFailed with ERROR_NO_LOCATION (-1),
                // not as a null success.
                if (location == null) {
                    listener.onLocationFailed(ERROR_NO_LOCATION);
                    return;
                }
                LocationInfo info = new LocationInfo();
                info.setLongitude(location.getLongitude());
                info.setLatitude(location.getLatitude());
                info.setCountry(location.getCountry());
                info.setCountryCode(location.getCountryCode());
                info.setProvince(location.getProvince());
                info.setCity(location.getCity());
                info.setCityCode(location.getCityCode());
                info.setDistrict(location.getDistrict());
                info.setStreet(location.getStreet());
                info.setStreetNumber(location.getStreetNumber());
                info.setAddress(location.getAddrStr());
                // The time is when the result was converted on the device, not a time taken from
                // the locating service.
                info.setTime(System.currentTimeMillis());
                listener.onLocationSuccess(info);
            }
        });
    }

    /**
     * Unlike destroy, this leaves the listener set.
     */
    public void stopLocate() {
        stopBdLocation(context);
    }

    /**
     * Stops locating and forgets the listener.
     */
    public void destroy() {
        stopLocate();
        listener = null;
    }

    /**
     * The city chosen or located last; GeoManager.getLocalLocationCity reads the same.
     */
    public void saveLocation(Geo geo) {
        // Uses the same GEO_INFO key as the static saveLocation. A null geo leaves no id stored,
        // so getLocationCache then returns null.
        saveLocation(context, geo);
    }

    public Geo getLocationCache() {
        return getLocation(context);
    }
}
