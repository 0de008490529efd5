/*
 * Sends a POST whose body is multipart/form-data text built from a string map. The constructor
 * fixes one random boundary. getBody signs the map and writes each entry as a part separated by
 * that boundary, and getBodyContentType advertises the same boundary so the server can split the
 * parts.
 */
package cn.bratevel.gohealth.network;

import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.image.CharsetStringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public class MultipartPostRequest extends CharsetStringRequest {

	private Map<String, String> params;
	private final String boundaryPrefix = "--";
	private final String lineEnd = "\r\n";
	private String boundary;
	public static final String CONTENT_TYPE = "multipart/form-data;charset=utf-8";

	public MultipartPostRequest(String urlTmp, Map<String, String> paramsTmp,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, urlTmp, listener, errorListener);
		generateBoundary();
		params = paramsTmp;
	}

	private void generateBoundary() {
		// UUID.toString has 36 characters, and removing its 4 dashes leaves 32 hex digits, so the
		// boundary is 36 characters starting with four dashes.
		boundary = "----" + UUID.randomUUID().toString().replaceAll("-", "");
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (params != null && params.size() > 0) {
			String sign = RequestUtils.generateSign(params);
			// This writes "sign" into the map passed to the constructor, so the caller's map
			// changes.
			params.put("sign", sign);
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			for (Entry<String, String> entry : params.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			int count = list.size();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				sb.append(boundaryPrefix).append(boundary).append(lineEnd);
				sb.append(
						"Content-Disposition: form-data; name=\""
								+ list.get(i).getName() + "\"").append(lineEnd);
				sb.append(lineEnd);
				sb.append(list.get(i).getValue()).append(lineEnd);
			}
			// The closing delimiter ends in an extra "--". For {a=1} the body is --B, CRLF,
			// Content-Disposition: form-data; name="a", CRLF, CRLF, 1, CRLF, then --B--, CRLF.
			sb.append(boundaryPrefix).append(boundary).append(boundaryPrefix)
					.append(lineEnd);
			try {
				return sb.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Reached for a null or empty map, or when encoding fails, so Volley sends no body.
		return null;
	}

	@Override
	public String getBodyContentType() {
		return MultipartPostRequest.CONTENT_TYPE + "; boundary=" + boundary;
	}
}
