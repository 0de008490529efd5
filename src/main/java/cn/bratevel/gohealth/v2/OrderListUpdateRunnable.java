/*
 * Run on the UI thread by the list callback, switches the order fragment between empty and list
 * state by item count and redraws the adapter when one exists.
 */
package cn.bratevel.gohealth.v2;

class OrderListUpdateRunnable implements Runnable {

	final OrderListViewCallback callback;

	OrderListUpdateRunnable(OrderListViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// 1: empty state, 0: list state
		if (callback.fragment.presenter.getItems().size() == 0)
			callback.fragment.showState(1);
		else
			callback.fragment.showState(0);
		if (callback.fragment.adapter != null)
			callback.fragment.adapter.notifyDataSetChanged();
	}

}
