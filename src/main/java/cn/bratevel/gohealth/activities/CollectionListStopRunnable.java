/*
 * Stops both the load-more and the refresh indicators on the activity's list view, so it can be
 * posted as one Runnable.
 */
package cn.bratevel.gohealth.activities;

class CollectionListStopRunnable implements Runnable {

	final CollectionListActivity activity;
	
	CollectionListStopRunnable(CollectionListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
	}
	
}
