/*
 * Pull-down refresh reloads through the presenter's pullDown; load-more does nothing, so this
 * listener requests no further pages.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class ProductActionADListListener implements XListView.IXListViewListener {

	final ProductActionADActivity activity;

	ProductActionADListListener(ProductActionADActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.presenter.pullDown();
	}

	@Override
	public void onLoadMore() {
	}

}
