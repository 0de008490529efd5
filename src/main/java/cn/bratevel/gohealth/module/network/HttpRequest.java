package cn.bratevel.gohealth.module.network;

import android.content.Context;

import cn.bratevel.gohealth.contants.AppConfig;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.network.JsonBodyRequest;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.network.SignedUrlRequest;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.obsarix.android.abo.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the app's server, by a path relative to the server base ("/v3/launch"). GET and
 * DELETE send the params in the query, the others as a JSON body; both carry the basic params
 * (device, version, session token) and the sign. The listener hears on the main thread: an answer
 * whose code is OK goes to requestDidSuccessful, anything else (a failed code such as 401, an
 * HTTP error, no network) to requestDidError.
 */
public class HttpRequest {

	public interface HttpEventListener {
		void requestDidStart();

		void requestDidSuccessful(Response response);

		void requestDidError(Response response);
	}

	public interface RequestCallback extends HttpEventListener {
	}

	private final Context context;
	private final String path;
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private HttpEventListener listener;
	private Request<String> request;

	public HttpRequest(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	public void addParam(String key, Object value) {
		params.put(key, value);
	}

	public void setHttpEventListener(HttpEventListener listener) {
		this.listener = listener;
	}

	public void startGetRequest() {
		requestWithMethod(Method.GET);
	}

	public void startPostRequest() {
		requestWithMethod(Method.POST);
	}

	public void startPutRequest() {
		requestWithMethod(Method.PUT);
	}

	public void startDeleteRequest() {
		requestWithMethod(Method.DELETE);
	}

	public void startPatchRequest() {
		requestWithMethod(Method.PATCH);
	}

	/**
	 * Sends the request with a Volley method code: 0 GET, 1 POST, 2 PUT, 3 DELETE, 7 PATCH.
	 */
	public void requestWithMethod(final int method) {
		cancelRequest();
		String url = path.startsWith("http") ? path : AppConfig.getServerBase() + path;
		com.android.volley.Response.Listener<String> ok = new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				Response response = new Response(method, path, 200, body);
				if (listener == null) {
					return;
				}
				if (response.isOk()) {
					listener.requestDidSuccessful(response);
				} else {
					listener.requestDidError(response);
				}
			}
		};
		com.android.volley.Response.ErrorListener failed = new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Response response;
				if (error.networkResponse != null) {
					byte[] data = error.networkResponse.data;
					response = new Response(method, path, error.networkResponse.statusCode,
							data == null ? null : new String(data, StandardCharsets.UTF_8));
				} else {
					response = new Response(method, path, 0, null);
				}
				if (response.getMsg() == null) {
					response.setMsg(context.getString(R.string.net_request_failed));
				}
				if (listener != null) {
					listener.requestDidError(response);
				}
			}
		};
		if (method == Method.GET) {
			request = new SignedGetRequest(context, url, new HashMap<String, Object>(params), ok, failed);
		} else if (method == Method.DELETE) {
			request = new SignedUrlRequest(context, url, new HashMap<String, Object>(params), ok, failed);
		} else {
			JSONObject body = RequestUtils.getBasicJsonObject(context);
			try {
				for (Map.Entry<String, Object> param : params.entrySet()) {
					body.put(param.getKey(), JSONObject.wrap(param.getValue()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (method == Method.PUT) {
				JsonBodyRequest put = new JsonBodyRequest(url, ok, failed);
				put.setPostContent(body);
				request = put;
			} else if (method == Method.PATCH) {
				// HttpURLConnection knows no PATCH on every platform: it goes as a POST that names
				// the method it stands for.
				JsonPostRequest patch = new JsonPostRequest(url, ok, failed) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> headers = super.getHeaders();
						headers.put("X-HTTP-Method-Override", "PATCH");
						return headers;
					}
				};
				patch.setPostContent(body);
				request = patch;
			} else {
				JsonPostRequest post = new JsonPostRequest(url, ok, failed);
				post.setPostContent(body);
				request = post;
			}
		}
		if (listener != null) {
			listener.requestDidStart();
		}
		RequestManager.go(request);
	}

	/**
	 * Stops the request; its listener hears nothing more from it.
	 */
	public void cancelRequest() {
		if (request != null) {
			request.cancel();
		}
	}
}
