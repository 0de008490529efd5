/*
 * Sends a POST with a signed JSON body. setPostContent stores the object and adds a "sign" field
 * computed by RequestUtils, and getBody serializes it as UTF-8 when Volley sends it. Call
 * setPostContent before queueing, or getBody returns the parent's body.
 */
package cn.bratevel.gohealth.network;

import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.image.CharsetStringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonPostRequest extends CharsetStringRequest {

	public static final String CONTENT_TYPE = "application/json;charset=utf-8";
	JSONObject postContent = null;

	public JsonPostRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Content-Type", CONTENT_TYPE);
		return params;
	}

	public void setPostContent(JSONObject jsonObject) {
		postContent = jsonObject;
		try {
			// The sign is computed from the object before the "sign" key is put, and any exception
			// is only logged, so the body may go out unsigned.
			String sign = RequestUtils.generateSign(jsonObject);
			postContent.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (postContent != null) {
			try {
				return postContent.toString().getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return super.getBody();
	}
}
