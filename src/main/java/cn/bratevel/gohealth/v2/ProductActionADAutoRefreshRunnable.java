/*
 * Starts the auto refresh of the ProductActionADActivity list when run.
 */
package cn.bratevel.gohealth.v2;

class ProductActionADAutoRefreshRunnable implements Runnable {

	final ProductActionADActivity activity;

	ProductActionADAutoRefreshRunnable(ProductActionADActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.autoRefresh();
	}

}
