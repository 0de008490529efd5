/*
 * Handles a failed product-detail request: after the base handling, it shows a cannot-connect tip
 * without checking whether the activity is finishing.
 */
package cn.bratevel.gohealth.activities;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class ScanErrorListener extends NoOpErrorListener {

final ScanActivity activity;
	
	ScanErrorListener(ScanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.showTip("无法连接到服务器");
	}
}
