/*
 * Handles the scan-info reply, but only while the activity is not finishing. It closes the loading
 * state and parses a ScanInfoResponse. On success it stores the data in scanInfo and calls
 * showScanInfo. Otherwise it sends timed-out logins to the login screen and shows the server
 * message.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ScanInfoResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class ScanInfoResponseListener extends NoOpResponseListener{

	final ScanActivity activity;
	
	ScanInfoResponseListener(ScanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		if(!activity.isFinishing()){
			activity.closeLoading();
			ScanInfoResponse res = FastJsonUtil.fromJson(response, ScanInfoResponse.class);
			if(res.isOk()){
				activity.scanInfo = res.getData();
				activity.showScanInfo();
			}else{
				if(AccountManager.isLoginOvertime(activity.getActivity(), res)){
					Navigator.toLoginActiviy(activity.getActivity());
				}
				activity.showTip(res.getMsg());
			}
		}
	}

}
