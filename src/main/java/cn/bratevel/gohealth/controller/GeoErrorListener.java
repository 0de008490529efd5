package cn.bratevel.gohealth.controller;

import android.content.Context;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class GeoErrorListener extends NoOpErrorListener{
    private final Context context;

    GeoErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Network errors retry whatever local data exists, until retryCount drops below zero.
        if(GeoInfoController.canRetry()){
            GeoInfoController.scheduleRetry(context);
        }
    }
}
