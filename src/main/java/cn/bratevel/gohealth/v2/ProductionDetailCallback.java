/*
 * Success listener for the production-detail request. It follows the goods listener, but also
 * treats a missing data payload as failure and closes loading at the end.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ProductionDetailResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class ProductionDetailCallback extends NoOpResponseListener {

	ProductDetailLoader loader;
	
	ProductionDetailCallback(final ProductDetailLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void onResponse(String result) {
		super.onResponse(result);
		// Once the callback reports the screen as finished, the response is dropped before any
		// parsing.
		if (loader.callback.isFinish()) {
			return;
		}
		ProductionDetailResponse response = FastJsonUtil.fromJson(result, ProductionDetailResponse.class);
		if (!response.isOk() || response.getData() == null) {
			if (loader.callback != null) {
				loader.callback.showTip(response.getMsg());
			}
		} else {
			// addHeader runs only when no production was loaded before, so a refresh only updates
			// the items.
			boolean haveProduction = false;
			if (loader.production != null) {
				haveProduction = true;
			}
			loader.production = response.getData().getProduction();
			loader.buildItems();
			if (loader.callback != null) {
		    	loader.callback.loadSucess();
		    	if (!haveProduction) {
			    	loader.callback.addHeader();
			    }
		    	loader.callback.updateItems();
		    }
		}
		// Runs after both the failure and success branches; only the early return skips it.
		loader.finishLoading();
	}
	
}
