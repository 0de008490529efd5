/*
 * Turns a Volley response body into a String in the charset of the response headers, then hands it
 * to the listener with a cache entry built from those headers.
 */
package cn.bratevel.image;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request whose answer is text, read in the charset the server names and in UTF-8 when
 * it names none.
 */
public class CharsetStringRequest extends Request<String> {

	public static final String DEFAULT_CHARSET = "UTF-8";

	private final Response.Listener<String> listener;

	public CharsetStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform's default charset.
			parsed = new String(response.data);
		}
		// The cache entry lets Volley's cache keep the text as the server's cache headers allow.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// The listener may be null.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
