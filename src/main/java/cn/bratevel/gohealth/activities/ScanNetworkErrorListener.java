/*
 * Handles a failed scan-info lookup. Unless the activity is finishing, it closes the loading state
 * and shows a tip for a server error or no result.
 */
package cn.bratevel.gohealth.activities;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class ScanNetworkErrorListener extends NoOpErrorListener {

final ScanActivity activity;
	
	ScanNetworkErrorListener(ScanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if(!activity.isFinishing()){
			activity.closeLoading();
			activity.showTip("服务器异常或搜索不到结果");
		}
	}
	
}
