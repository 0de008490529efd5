package com.obsarix.analytics.http;

import android.content.Context;

import com.android.volley.Request;
import com.obsarix.analytics.modle.HttpResult;

import cn.bratevel.gohealth.module.network.model.Response;

/**
 * A request of the analytics library to the app's server. It is sent by the app's own
 * HttpRequest, so it has the same server address, signing and session.
 */
public class HttpRequest {

    private final cn.bratevel.gohealth.module.network.HttpRequest request;

    /** @param path server path such as "/v2/coupons/12" */
    public HttpRequest(Context context, String path) {
        request = new cn.bratevel.gohealth.module.network.HttpRequest(context, path);
    }

    public void addParam(String key, Object value) {
        request.addParam(key, value);
    }

    public void setHttpEventListener(final HttpEventListener listener) {
        request.setHttpEventListener(new cn.bratevel.gohealth.module.network.HttpRequest.HttpEventListener() {
            @Override
            public void requestDidStart() {
                listener.requestDidStart();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                listener.requestDidSuccessful(new HttpResult(response));
            }

            @Override
            public void requestDidError(Response response) {
                listener.requestDidError(new HttpResult(response));
            }
        });
    }

    public void startPostRequest() {
        request.requestWithMethod(Request.Method.POST);
    }

    public void startPatchRequest() {
        request.requestWithMethod(Request.Method.PATCH);
    }
}
