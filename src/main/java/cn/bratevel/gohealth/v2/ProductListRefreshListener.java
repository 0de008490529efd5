/*
 * Pull-to-refresh and load-more listener bound to one category manager, so each tab's list
 * refreshes and pages only its own data.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class ProductListRefreshListener implements XListView.IXListViewListener {

	ProductListActivity activity;
	private final ProductCategoryManager manager;
	
	ProductListRefreshListener(final ProductListActivity activity,ProductCategoryManager manager) {
		super();
		this.activity = activity;
		this.manager = manager;
	}

	@Override
	public void onRefresh() {
		manager.pullDown();
	}

	@Override
	public void onLoadMore() {
		manager.loadMore();
	}

}
