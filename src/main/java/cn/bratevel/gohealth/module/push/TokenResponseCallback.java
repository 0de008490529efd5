/*
 * Parses the token-upload response with FastJsonUtil into PushTokenResponse after the base
 * handling, and logs success or failure from isOk(); a null parse result logs nothing.
 */
package cn.bratevel.gohealth.module.push;

import android.util.Log;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.PushTokenResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class TokenResponseCallback extends NoOpResponseListener {
	
	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		PushTokenResponse result = FastJsonUtil.fromJson(response, PushTokenResponse.class);
		if(result != null) {
			if(result.isOk()) {
				Log.i("PushManager", "Token Success!");
			} else {
				Log.e("PushManager", "Token Failed!");
			}
		}
	}
}
