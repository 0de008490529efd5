/*
 * Pull-to-refresh and load-more handler for the product list, 20 items per page. A refresh resets
 * to page 1, re-enables load more, clears the presenter's items and requests the first page. Load
 * more requests the next page.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class BookableProductionListViewListener implements XListView.IXListViewListener {
	final BookableProductionActivity activity;

	BookableProductionListViewListener(BookableProductionActivity bookableProductionActivity) {
		activity = bookableProductionActivity;
	}

	@Override
	public void onRefresh() {
		activity.currentPage = 1;
		activity.listView.setPullLoadEnable(true);
		activity.productionPresenter.getItems().clear();
		activity.productionPresenter.pullDown(0, 1, 20);
	}

	@Override
	public void onLoadMore() {
		activity.currentPage++;
		activity.productionPresenter.pullUp(0, 1, activity.currentPage, 20);
	}
}
