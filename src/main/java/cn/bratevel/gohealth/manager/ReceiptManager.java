/*
 * Copies each top-level key of the JSON object into the request as a parameter, attaches the
 * callback, starts the POST and returns the request to the caller.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.module.network.HttpRequest;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Receipts (orders): POST /v2/receipts creates one from the fields of the given JSON object.
 */
public class ReceiptManager {

    public static final String API_RECEIPTS = "/v2/receipts";

    public static HttpRequest createReceipt(Context context, JSONObject json, HttpRequest.RequestCallback callback) {
        HttpRequest request = new HttpRequest(context, API_RECEIPTS);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt hands back the raw value, so nested objects or arrays reach addParam as they
            // are, not flattened into separate keys.
            request.addParam(key, json.opt(key));
        }
        request.setHttpEventListener(callback);
        request.startPostRequest();
        return request;
    }
}
