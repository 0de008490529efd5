/*
 * Handles a geo reply string. It parses the reply once into BasicResponse to test isOk, then again
 * as raw JSON to reach the data object. Accepted replies may store new geo items through
 * GeoManager, and rejected ones may schedule a retry. In every path except a scheduled retry, the
 * listener, if present, is told success or failure from GeoManager.checkGeo.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.ContactLoadListener;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.persistent.po.Geo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class GeoResponseListener extends NoOpResponseListener{
    private final Context context;
    private final ContactLoadListener listener;

    GeoResponseListener(Context context, ContactLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        BasicResponse geoItemsResponse = FastJsonUtil.fromJson(response, BasicResponse.class);
        if (geoItemsResponse != null && geoItemsResponse.isOk()){
            JSONObject data = null;
            try {
                // optJSONObject returns null when data is absent or not an object. A parse failure
                // also leaves data null, so the save step is skipped but the listener is still
                // notified.
                data = new JSONObject(response).optJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(data != null){
            	JSONArray geoList = data.optJSONArray("geos");
            	// Passing null as the fallback makes a missing version null, which
            	// TextUtils.isEmpty treats as empty.
            	String versionStr = data.optString("version", null);
            	// Saves only a non-empty list whose version is non-empty and differs from the
            	// stored one, so the same version is never rewritten.
            	if((geoList != null && geoList.length()>0) && (!TextUtils.isEmpty(versionStr)&&!versionStr.equals(GeoManager.getGeoVersion(context)))){
            		 GeoManager.saveGeoItems(data, context);
            	}
           }
            if (listener != null) {
                if (GeoManager.checkGeo(context)) {
                    listener.onHandleSuccess();
                } else {
                    listener.onHandleFailed();
                }
            }
        } else {
            if(context != null) {
                // getCityGeo falls back to the bundled geo.json, so a rejected reply triggers
                // a retry only when that fallback also yields no regions.
                List<Geo> geoList = GeoManager.getCityGeo(context);
                if(geoList == null || geoList.size() == 0){
                    if(GeoManager.canRetry()){
                        GeoManager.scheduleRetry(context, listener);
                        // Returning skips the notification below, and the listener is handed on to
                        // the retry instead.
                        return;
                    }
                }
            }
            if (listener != null) {
                // A null context goes straight to onHandleFailed without calling checkGeo.
                if (context != null && GeoManager.checkGeo(context)) {
                    listener.onHandleSuccess();
                } else {
                    listener.onHandleFailed();
                }
            }
        }
    }
}
