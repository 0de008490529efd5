/*
 * Maps list gestures to presenter loads: refresh resets the page to 1 before pullDown, and
 * load-more advances the page before asking for it, so from page 1 it requests page 2.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class OrderListLoadListener implements XListView.IXListViewListener {

	final OrderFragment fragment;

	OrderListLoadListener(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.currentPage = 1;
		fragment.presenter.pullDown();
	}

	@Override
	public void onLoadMore() {
		fragment.presenter.pullUp(++fragment.currentPage);
	}

}
