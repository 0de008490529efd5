/*
 * Runnable that starts the purchase-history list's automatic refresh when run.
 */
package cn.bratevel.gohealth.v2;

class BuyHistoryAutoRefreshRunnable implements Runnable {
	final BuyHistoryActivity activity;
	BuyHistoryAutoRefreshRunnable(BuyHistoryActivity buyHistoryActivity){
		activity=buyHistoryActivity;
	}
	
	@Override
	public void run() {
		activity.listView.autoRefresh();
	}
}
