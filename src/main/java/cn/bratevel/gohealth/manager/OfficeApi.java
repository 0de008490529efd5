package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.module.network.HttpRequest;

/**
 * The hospital departments doctors are searched by: GET /v3/offices answers {offices: [{dep,
 * subdep: [..]}]}.
 */
public class OfficeApi {

    public static final String API_OFFICES = "/v3/offices";

    public static HttpRequest getOffices(Context context, HttpRequest.RequestCallback callback) {
        HttpRequest request = new HttpRequest(context, API_OFFICES);
        request.setHttpEventListener(callback);
        request.startGetRequest();
        return request;
    }
}
