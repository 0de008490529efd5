/*
 * Sends receipt requests to the server as JSON POSTs through RequestManager, reporting to the
 * listeners the caller passes in. Each method tags its request with a fixed string and calls
 * RequestManager.cancel with that tag before queuing the new one. As a result, repeated calls of
 * one kind share a tag, while the two methods use different tags.
 */
package cn.bratevel.gohealth.controller;

import org.json.JSONObject;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.network.NoOpResponseListener;

public class ReceiptRequests {

	//新建回执
	public static void createReceipt(JSONObject postData,NoOpResponseListener responseListener,NoOpErrorListener errorListener){
		String tag = "0x1801";
		// Runs before the new request is queued, so the cancel does not touch the request this
		// call creates.
		RequestManager.cancel(tag);
		String url = ApiUrls.CREATE_RECEIPT;
		JsonPostRequest request = new JsonPostRequest(url,responseListener,errorListener);
		request.setPostContent(postData);
		request.setTag(tag);
		RequestManager.go(request);
	}
	
	//提交付款信息
	public static void paymentReceipt(String serviceId,JSONObject postData,NoOpResponseListener responseListener,NoOpErrorListener errorListener){
		String tag = "0x1804";
		RequestManager.cancel(tag);
		// PAYMENT_RECEIPT is a format string, and serviceId fills its placeholder.
		String url = String.format(ApiUrls.PAYMENT_RECEIPT, serviceId);
		JsonPostRequest request = new JsonPostRequest(url,responseListener,errorListener);
		request.setPostContent(postData);
		request.setTag(tag);
		RequestManager.go(request);
	}


	
}
