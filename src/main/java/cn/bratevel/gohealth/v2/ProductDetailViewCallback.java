/*
 * Adapts ProductDetailActivityNew to the detail loader's callback, forwarding tips, loading and
 * list updates. closeLoading and isFinish report whether the activity is finishing, so the loader
 * can drop late results.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class ProductDetailViewCallback implements ProductDetailLoader.ProductDetailCallback {

	final ProductDetailActivityNew activity;

	ProductDetailViewCallback(ProductDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void updateItems() {
		if (activity.adapter != null)
			activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void showTip(String msg) {
		activity.showTip(msg);
	}

	@Override
	public boolean closeLoading() {
		if (activity.isFinishing())
			return true;
		else {
			activity.closeLoading();
			return false;
		}
	}

	@Override
	public void showLoading() {
		activity.showLoading();
	}

	@Override
	public void showTip(int msg) {
		activity.showTip(msg);
	}

	@Override
	public void addHeader() {
		if (activity.listView != null) {
			// The adapter is removed while bindHeader runs and set again after, so the list is
			// rebuilt with the header in place.
			activity.listView.setAdapter(null);
			activity.bindHeader();
			activity.listView.setAdapter(activity.adapter);
		}
	}

	@Override
	public boolean isFinish() {
		return activity.isFinishing();
	}

	@Override
	public void loadSucess() {
		if (activity.blankBody != null
				&& activity.blankBody.getVisibility() != View.GONE)
			activity.blankBody.setVisibility(View.GONE);
		closeLoading();
		// -1: normal network state
		if (activity.getNetState() != -1) {
			activity.setNetState(-1);
			activity.setContentView(activity.contentView);
		}
	}

	@Override
	public void loadError() {
		activity.handleErrorResponse(activity.productName,
				activity.networkCallback);
	}

}
