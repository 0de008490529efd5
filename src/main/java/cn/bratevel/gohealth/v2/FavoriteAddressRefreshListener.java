/*
 * Ties the address list's pull-to-refresh to the presenter; loading more pages does nothing.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class FavoriteAddressRefreshListener implements XListView.IXListViewListener {
	final FavoriteAddressListActivity activity;

	FavoriteAddressRefreshListener(FavoriteAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Each pull asks the presenter to reload the data, which later comes back through
		// updateItems or closeLoading.
		activity.presenter.refalsh();
	}

	@Override
	public void onLoadMore() {

	}
}
