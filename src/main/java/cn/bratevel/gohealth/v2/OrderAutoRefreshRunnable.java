/*
 * Starts the order fragment's list auto refresh when run, on whatever thread runs it.
 */
package cn.bratevel.gohealth.v2;

class OrderAutoRefreshRunnable implements Runnable {

	final OrderFragment fragment;

	OrderAutoRefreshRunnable(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.listView.autoRefresh();
	}

}
