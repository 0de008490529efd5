/*
 * Ties the tester list's pull-to-refresh to the presenter; loading more pages does nothing.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class FavoriteTesterRefreshListener implements XListView.IXListViewListener {
	final FavoriteTestersActivity activity;

	FavoriteTesterRefreshListener(FavoriteTestersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Each pull asks the presenter to reload the data; updateItems or closeLoading later stops
		// the refresh header.
		activity.presenter.reflash();
	}

	@Override
	public void onLoadMore() {
	}
}
