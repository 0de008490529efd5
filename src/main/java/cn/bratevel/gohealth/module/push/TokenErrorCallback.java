/*
 * Error listener for the token upload: runs the base listener's handling first, then logs a
 * failure under the PushManager tag.
 */
package cn.bratevel.gohealth.module.push;

import android.util.Log;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class TokenErrorCallback extends NoOpErrorListener {
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		Log.e("PushManager", "Token Failed!");
	}
}
