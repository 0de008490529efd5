/*
 * Handles the server reply in the find-password flow by showing the server message when the
 * request is refused.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

import com.google.gson.Gson;

class FindPwdResponseListener extends NoOpResponseListener {
	final FindPwdActivity activity;

	FindPwdResponseListener(FindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String json) {
		super.onResponse(json);
		// The reply is parsed with Gson into BasicResponse.
		BasicResponse r = new Gson().fromJson(json, BasicResponse.class);
		// A null parse result or an accepted reply shows nothing here, so only failures reach the
		// user from this listener.
		if (null != r && !r.isOk()) {
			activity.showTip(r.getMsg());
		}
	}
}
