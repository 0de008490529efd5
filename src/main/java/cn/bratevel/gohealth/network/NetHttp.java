package cn.bratevel.gohealth.network;

import cn.bratevel.gohealth.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Blocking requests that Volley cannot make. Call off the main thread.
 */
public class NetHttp {

	/**
	 * Sends the JSON body, signed, as a PATCH and returns the answer's body. Where
	 * HttpURLConnection knows no PATCH, it goes as a POST with "X-HTTP-Method-Override: PATCH".
	 */
	public static String executeHttpPatch(String url, JSONObject body) throws IOException,
			JSONException {
		body.put("sign", RequestUtils.generateSign(body));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			try {
				connection.setRequestMethod("PATCH");
			} catch (ProtocolException e) {
				connection.setRequestMethod("POST");
				connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
			}
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", JsonPostRequest.CONTENT_TYPE);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					text.write(buffer, 0, n);
				}
				in.close();
			}
			return text.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
