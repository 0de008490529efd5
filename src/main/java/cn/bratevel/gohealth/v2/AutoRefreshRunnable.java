package cn.bratevel.gohealth.v2;

/**
 * Runnable that starts the pull-to-refresh of the favorite address list when it is run.
 */
class AutoRefreshRunnable implements Runnable {
	final FavoriteAddressListActivity activity;

	AutoRefreshRunnable(FavoriteAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Shows the refresh state on the list and starts its refresh; the list must already exist
		// when this runs.
		activity.listView.autoRefresh();
	}
}
