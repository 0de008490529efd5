/*
 * Handles the product-detail reply for a scanned buy link while the activity is still open. It
 * closes the loading state and parses a ProductionDetailResponse. If the reply is ok and has data,
 * it opens the settle screen and closes the scan screen; otherwise it shows the server message.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ProductionDetailResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.JsonUtils;

class ScanProductionDetailListener extends NoOpResponseListener{

	final ScanActivity activity;
	
	/**
	 * Despite its name, this holds the sellerId passed by loadProductForSettle, and it is
	 * forwarded to toSettleActivity.
	 */
	private final String requestId;
	
	ScanProductionDetailListener(ScanActivity activity, String requestId){
		this.activity = activity;
		this.requestId = requestId;
	}
	
	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		if(!activity.isFinishing()){
			activity.closeLoading();
			ProductionDetailResponse productionRes = FastJsonUtil.fromJson(response, ProductionDetailResponse.class);
			if(productionRes.isOk()&&productionRes.getData()!=null){
				// The production is turned into JSON with JsonUtils and read back as the
				// module.network.model Production type that toSettleActivity takes.
				Navigator.toSettleActivity(activity.getActivity(), JsonUtils.fromJson(JsonUtils.toJSONString(productionRes.getData().getProduction()), cn.bratevel.gohealth.module.network.model.Production.class), requestId, false);
				activity.onBackPressed();
			}else{
				activity.showTip(productionRes.getMsg());
			}
		}
	}

}
