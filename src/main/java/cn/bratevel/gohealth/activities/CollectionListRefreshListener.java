/*
 * Sends both XListView gestures, pull-to-refresh and load-more, to the same
 * CollectionListActivity.delayedRefresh call, so the two behave identically here.
 */
package cn.bratevel.gohealth.activities;

import com.zalnetor.views.XListView;

class CollectionListRefreshListener implements XListView.IXListViewListener{

	final CollectionListActivity activity;
	
	CollectionListRefreshListener(CollectionListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.delayedRefresh();
	}

	@Override
	public void onLoadMore() {
		activity.delayedRefresh();
	}

}
