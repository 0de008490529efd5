/*
 * Success listener for the goods-detail request. It parses the JSON, stores the goods on the
 * loader, rebuilds the loader's display items and notifies the loader's callback.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.GoodsDeatailData;
import cn.bratevel.gohealth.responese.GoodsDetailResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class GoodsDetailCallback extends NoOpResponseListener {

	ProductDetailLoader loader;
	
	GoodsDetailCallback(final ProductDetailLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void onResponse(String result) {
		super.onResponse(result);
		GoodsDetailResponse data = FastJsonUtil.fromJson(result, GoodsDetailResponse.class);
		if (data.isOk()) {
			// Notes whether goods were already loaded before this response, so addHeader runs only
			// on the first successful load and not on refreshes.
			boolean haveGoods = false;
			if (loader.goods != null) {
				haveGoods = true;
			}
			GoodsDeatailData goodsData = data.getData();
			loader.goods = goodsData.getGoods();
			loader.buildItems();
			if (loader.callback != null) {
		    	loader.callback.loadSucess();
		    	if (!haveGoods) {
			    	loader.callback.addHeader();
			    }
		    	loader.callback.updateItems();
		    }
		} else {
			// On a failed response the loading indicator is closed first. The message is shown
			// only when finishLoading returns false; with no callback it returns true, so nothing
			// is shown.
			if (!loader.finishLoading() && loader.callback != null) {
				loader.callback.showTip(data.getMsg());
			}
		}
	}
	
	
}
