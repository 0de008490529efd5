/*
 * Runnable that starts the bookable-product list's automatic refresh when run.
 */
package cn.bratevel.gohealth.v2;

class BookableProductionInitRefresh implements Runnable {
	final BookableProductionActivity activity;
	BookableProductionInitRefresh(BookableProductionActivity bookableProductionActivity){
		activity=bookableProductionActivity;
	}
	@Override
	public void run() {
		activity.listView.autoRefresh();
	}
}
