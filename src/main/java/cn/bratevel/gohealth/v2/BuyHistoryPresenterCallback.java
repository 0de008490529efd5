/*
 * Applies goods-presenter updates to the purchase-history screen: list refreshes, tips, opening a
 * product's detail page or login, and stopping loading animations. View work is skipped once the
 * screen is finishing.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.presenter.GoodsPresenter;

class BuyHistoryPresenterCallback implements GoodsPresenter.GoodsView {
	final BuyHistoryActivity activity;

	BuyHistoryPresenterCallback(BuyHistoryActivity buyHistoryActivity) {
		activity = buyHistoryActivity;
	}

	@Override
	public void updateItems() {
		if (!activity.isFinishing()) {
			// Load more stays enabled only while fewer items are held than the total, for example
			// 20 of 45.
			if (activity.presenter.getTotal() > activity.presenter.getItems().size()) {
				activity.listView.setPullLoadEnable(true);
			} else {
				activity.listView.setPullLoadEnable(false);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showTip(int res) {
		activity.showTip(res);
	}

	@Override
	public void showTip(String msg) {
		activity.showTip(msg);
	}

	@Override
	public void toProductPage(String id, String sellerId) {
		Navigator.toGoodDetail(activity.getActivity(), id, sellerId);
	}

	@Override
	public boolean stopLoading() {
		// True means the screen was finishing and no animation was stopped.
		if (activity.isFinishing()) {
			return true;
		} else {
			activity.listView.stopLoadMore();
			activity.listView.stopRefresh();
		}
		return false;
	}

	@Override
	public void toLogin() {
		if (!activity.isFinishing())
			Navigator.toLoginActiviy(activity.getActivity());
	}
}
