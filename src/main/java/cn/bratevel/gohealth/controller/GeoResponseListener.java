package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.data.Geo;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.GeoItemsData;
import cn.bratevel.gohealth.responese.GeoItemsResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

class GeoResponseListener extends NoOpResponseListener{
    private final Context context;

    GeoResponseListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        GeoItemsResponse geoItemsResponse = FastJsonUtil.fromJson(response, GeoItemsResponse.class);
        if (geoItemsResponse.isOk()){
            GeoItemsData data = geoItemsResponse.getData();
            if(data != null){
            	ArrayList<Geo> geoList = data.getGeos();
            	String versionStr = data.getVersion();
            	// Saves only a non-empty list whose version is non-empty and differs from the
            	// stored one, so the same version is never rewritten.
            	if((geoList != null && geoList.size()>0) && (!TextUtils.isEmpty(versionStr)&&!versionStr.equals(GeoInfoController.getGeoVersion(context)))){
            		 GeoInfoController.saveGeoItems(geoItemsResponse.getData(), context);
            	}
           }
        } else {
            if(context != null) {
                // getGeoInfoItems falls back to the bundled geo.json, so a rejected reply triggers
                // a retry only when that fallback also yields no regions.
                ArrayList<Geo> geoList = GeoInfoController.getGeoInfoItems(context);
                if(geoList == null || geoList.size() == 0){
                    if(GeoInfoController.canRetry()){
                        GeoInfoController.scheduleRetry(context);
                    }
                }
            }
        }
    }
}
