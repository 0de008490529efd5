/*
 * Error listener that ignores every Volley error, for callers needing no handling.
 */
package cn.bratevel.gohealth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NoOpErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
