/*
 * Pull-to-refresh and load-more handler for the purchase history, 20 items per page. A refresh
 * resets to page 1.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class BuyHistoryListViewListener implements XListView.IXListViewListener {
	final BuyHistoryActivity activity;

	BuyHistoryListViewListener(BuyHistoryActivity buyHistoryActivity) {
		activity = buyHistoryActivity;
	}

	@Override
	public void onRefresh() {
		activity.currentPage = 1;
		activity.presenter.pullDown(-1, -1, 20);
	}

	@Override
	public void onLoadMore() {
		final int total=activity.presenter.getTotal();
		final int items=activity.presenter.getItems().size();
		// The next page is requested only while the total exceeds the items held. For example, a
		// total of 45 with 40 held requests one more page.
		if (total > items) {
			activity.currentPage++;
			activity.presenter.pullUp(-1, -1, activity.currentPage, 20);
		}
	}
}
