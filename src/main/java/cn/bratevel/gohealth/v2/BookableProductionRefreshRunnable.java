/*
 * Runnable that starts the bookable-product list's automatic refresh, the same action as the
 * initial refresh runnable.
 */
package cn.bratevel.gohealth.v2;

class BookableProductionRefreshRunnable implements Runnable {
	final BookableProductionActivity activity;
	BookableProductionRefreshRunnable(BookableProductionActivity bookableProductionActivity){
		activity=bookableProductionActivity;
	}
	@Override
	public void run() {
		activity.listView.autoRefresh();
	}
}
