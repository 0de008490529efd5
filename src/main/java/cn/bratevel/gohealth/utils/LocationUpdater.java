/*
 * Keeps one shared Baidu LocationClient and hands each fix to the latest callback as a one-shot
 * request. initLocationService builds and configures the client on its first call, then starts it
 * and asks for a location. LocationReceiver forwards recognised fixes, turns other results into
 * null and stops the client after each non-null result, so the next fix needs another
 * initLocationService call.
 */
package cn.bratevel.gohealth.utils;

import android.content.Context;

import cn.bratevel.gohealth.module.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUpdater {

    public static final String TAG = "UpdateLocationUtil";

    private final Context context;

    private LocationReceiver locationReceiver;
    /**
     * Created by the first getInstance call and kept for the process, so the context passed then
     * is the one used by every later call.
     */
    private static LocationUpdater instance = null;

    private LocationClient locationClient;

    private LocationManager.BdLocationCallback callback;

    public LocationClient getmLocationClient() {
        return locationClient;
    }

    public void setmLocationClient(LocationClient locationClient) {
        this.locationClient = locationClient;
    }

    private LocationUpdater(Context context){
        this.context = context;
    }

    public static LocationUpdater getInstance(Context context){
        if(instance == null){
            instance = new LocationUpdater(context);
        }
        return instance;
    }

    /**
     * Repeated calls reuse the existing client and listener; only the callback is replaced, and
     * start plus requestLocation run every time.
     */
    public void initLocationService(LocationManager.BdLocationCallback callback) {
        this.callback = callback;
        if(locationClient == null){
            locationClient = new LocationClient(context.getApplicationContext());
            locationReceiver = new LocationReceiver();
            locationClient.registerLocationListener(locationReceiver);
            locationClient.setLocOption(createLocationOption());
        }
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * 停止定位服务
     */
    private void stopLocation(){
        if(this.locationClient != null && this.locationClient.isStarted()){
            this.locationClient.stop();
        }
    }

    private LocationClientOption createLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        option.setOpenGps(true);// 打开gps
        // A 1000 ms span asks for repeated fixes, but the receiver stops the client after its
        // first non-null result.
        option.setScanSpan(1000);  //每1秒定位1次
        option.setCoorType("bd09ll"); //定位的经纬度是百度坐标
        option.setIsNeedAddress(true);
        return option;
    }

    private class LocationReceiver implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // A null location reports null and leaves the client running, unlike the non-null
            // branch, which always stops it.
            if(bdLocation == null){
                if(callback != null){
                    callback.onReceiveLocation(null);
                }
            }else{
                // Only the location types listed here count as usable fixes; any other type is
                // passed on as null.
                switch (bdLocation.getLocType()){
                    //GPS定位结果
                    case 61:
                        //网络定位结果
                    case 161:
                        //离线定位结果
                    case 66:
                    case 68:
                        if(callback != null){
                            callback.onReceiveLocation(bdLocation);
                        }
                        break;
                    default:
                        if(callback != null){
                            callback.onReceiveLocation(null);
                        }
                        break;
                }
                stopLocation();
            }
        }
    }
}
