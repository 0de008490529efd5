/*
 * Handles one page of a goods-list response for GoodsPresenter. The JSON is parsed only when
 * stopLoadingIfShown returns false. On success the page's goods are appended to the presenter's
 * list, the total is stored and the view is refreshed; otherwise the server message is shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.GoodsData;
import cn.bratevel.gohealth.responese.GoodsListResponse;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.ArrayList;

class GoodsListResponseListener2 extends NoOpResponseListener {
	final GoodsPresenter presenter;
	private final int pageIndex;

	GoodsListResponseListener2(GoodsPresenter presenter, int pageIndex) {
		super();
		this.presenter = presenter;
		this.pageIndex = pageIndex;
	}

	public void onResponse(String s) {
		super.onResponse(s);
		boolean stoped = this.presenter.stopLoadingIfShown();
		if (!stoped) {
			GoodsListResponse response = JsonUtils.fromJson(
					s, GoodsListResponse.class);
			if (response.isOk()) {
				// Page 1 starts the list over and later pages append, so page 1 then page 2 of 10
				// items each give 20 goods.
				if (this.pageIndex == 1) {
					this.presenter.goods.clear();
				}

				GoodsData data = response.getData();
				ArrayList<Goods> goods = data.getGoods();
				this.presenter.total = data.getTotal();
				if (goods != null) {
					this.presenter.goods.addAll(goods);
				}

				if (this.presenter.view != null) {
					this.presenter.view.updateItems();
				}
			} else if (this.presenter.view != null) {
				this.presenter.view.showTip(response.getMsg());
			}
		}

	}
}
