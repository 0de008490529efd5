/*
 * Adapts the order fragment to the presenter's view interface, turning presenter events into list,
 * state and toast changes. closeLoading returns true while the fragment is being removed, telling
 * the caller to stop; updateItems hops to the UI thread; toLogin opens login and shows the
 * login-required state.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.presenter.OrderListPresenter;

class OrderListViewCallback implements OrderListPresenter.OrderListView {

	final OrderFragment fragment;

	OrderListViewCallback(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean closeLoading() {
		if (fragment.isRemoving())
			return true;
		else {
			fragment.listView.stopLoadMore();
			fragment.listView.stopRefresh();
			return false;
		}
	}

	@Override
	public void showEmptyView() {
		// 1: empty state
		fragment.showState(1);
	}

	@Override
	public void updateItems() {
		if (!fragment.isRemoving()) {
			fragment.activity.runOnUiThread(new OrderListUpdateRunnable(this));
		}

	}

	@Override
	public void showTip(int msgId) {
		fragment.showToast(msgId);
	}

	@Override
	public void showTip(String msg) {
		fragment.showToast(msg);
	}

	@Override
	public void toLogin() {
		if (!fragment.isRemoving()) {
			Navigator.toLoginActiviy(fragment.getActivity());
			// 2: login required state
			fragment.showState(2);
		}
	}

	@Override
	public void setHasMorData(boolean hasMore) {
		// Pull-to-load is shown only while the presenter reports that more pages exist.
		fragment.listView.setPullLoadEnable(hasMore);
	}

}
