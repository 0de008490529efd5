/*
 * Applies product-presenter updates to the bookable-product screen. Each method skips view work
 * once the activity is finishing.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.presenter.SelectableGoodsPresenter;

class BookableProductionPresenterCallback implements SelectableGoodsPresenter.SelectableGoodsView {
	final BookableProductionActivity activity;

	BookableProductionPresenterCallback(BookableProductionActivity bookableProductionActivity) {
		activity = bookableProductionActivity;
	}

	@Override
	public void updateItems() {
		// Load more is turned off when the total is below the current page times 20. For example,
		// a total of 35 on page 2 is below 40, so it is turned off.
		if (!activity.isFinishing()) {
			activity.adapter.notifyDataSetChanged();
			// 滑块
			if (activity.productionPresenter.getTotal() < activity.currentPage * 20)
				activity.listView.setPullLoadEnable(false);
			else {
				// When more pages remain but fewer than 10 items are held, the next page is
				// fetched at once to fill the list.
				if (activity.productionPresenter.getItems().size() < 10) {
					activity.currentPage++;
					activity.productionPresenter.pullUp(0, 1, activity.currentPage, 20);
				}
			}
			activity.updateHeaderBar();
		}
	}

	@Override
	public void showTip(int res) {
		activity.getActivity().showTip(res);
	}

	@Override
	public void showTip(String msg) {
		activity.getActivity().showTip(msg);
	}

	/**
	 * Product navigation does nothing for this list.
	 */
	@Override
	public void toProductPage(String id, String sellerId) {
	}

	@Override
	public boolean stopLoading() {
		// Returns true when the screen is finishing and nothing was stopped. Otherwise it returns
		// false after stopping both list animations.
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
