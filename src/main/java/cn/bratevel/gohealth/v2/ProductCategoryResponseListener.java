/*
 * Handles a product list reply for ProductCategoryManager. It stops when there is no listener or
 * closeLoading reports the view finishing, creates and attaches the adapter on the first reply,
 * then merges the returned products into the manager's list and tells the listener the outcome.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.adapters.ProductAdapter2;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ProductListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

class ProductCategoryResponseListener extends NoOpResponseListener {

	final ProductCategoryManager manager;
	private final boolean refresh;

	ProductCategoryResponseListener(ProductCategoryManager manager,
			boolean refresh) {
		this.manager = manager;
		this.refresh = refresh;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		GoLog.logError("test", "response = " + response);
		if (manager.listener == null || manager.listener.closeLoading()) {
			return;
		}
		if (manager.adapter == null) {
			manager.adapter = new ProductAdapter2(manager.context,
					manager.productions);
			manager.listView.setAdapter(manager.adapter);
		}
		ProductListResponse responseModel = FastJsonUtil.fromJson(response,
				ProductListResponse.class);
		if (responseModel.isOk()) {
			ArrayList<Production> people = responseModel.getData()
					.getProductions();
			// With refresh false the list is cleared so results replace it; with refresh true they
			// are appended to what is already there.
			if (!refresh)
				manager.productions.clear();
			if (people == null || people.isEmpty()) {
				manager.adapter.setData(manager.productions);
				manager.listener.showTip("未查到相关数据");
			} else {
				// A page shorter than pageSize is taken as the last one; with pageSize 20, 12
				// results turn load-more off.
				if (people.size() < manager.pageSize) {
					manager.listView.setPullLoadEnable(false);
				} else {
					manager.listView.setPullLoadEnable(true);
				}
				manager.productions.addAll(people);
				manager.adapter.setData(manager.productions);
				manager.listener.loadSucess();
			}
		} else {
			manager.listener.showTip(responseModel.getMsg());
		}
	}
}
