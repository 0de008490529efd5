/*
 * Response listener that discards the string response it receives.
 */
package cn.bratevel.gohealth.network;

import com.android.volley.Response;

public class NoOpResponseListener implements Response.Listener<String> {
	@Override
	public void onResponse(String response) {
	}
}
