/*
 * Creates GET requests whose URL carries signed query parameters. addParamsToUrl merges
 * RequestUtils' basic parameters, any caller map and the URL's own query, then signs the result
 * and rebuilds the URL before the superclass constructor runs.
 */
package cn.bratevel.gohealth.network;

import android.content.Context;

import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.image.CharsetStringRequest;

import com.android.volley.Response;

import java.util.HashMap;

public class SignedGetRequest extends CharsetStringRequest {

	public SignedGetRequest(Context context, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(context, url, listener, errorListener, true);
	}

	public SignedGetRequest(Context context, String url,
			HashMap<String, Object> map, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, addParamsToUrl(url, map, context), listener,
				errorListener);
	}

	public SignedGetRequest(Context context, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean needSign) {
		// With needSign false the URL is sent exactly as given, without basic parameters or a
		// sign.
		super(Method.GET, needSign ? addParamsToUrl(url, null, context) : url,
				listener, errorListener);
	}

	/**
	 * 给传进来的url中加上参数
	 */
	public static String addParamsToUrl(String url,
			HashMap<String, Object> params, Context context) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.putAll(RequestUtils.getBasicParams(context));
		// 重新生成url
		if (url.contains("?")) {
			// Only the first '?' splits the URL. Query values are put after the basic parameters,
			// so they win on duplicate keys; for example "/path?a=1" becomes base "/path" with a=1
			// merged in.
			int i = url.indexOf("?");
			HashMap<String, String> urlParams = RequestUtils
					.getParamsFromStr(url.substring(i + 1));
			for (String key : urlParams.keySet()) {
				params.put(key, urlParams.get(key));
			}
			url = url.substring(0, i);
		}
		// 生成sign参数
		String sign = RequestUtils.generateSign(params);
		params.put("sign", sign);
		url = RequestUtils.addParams(url, params);
		return url;
	}
}
