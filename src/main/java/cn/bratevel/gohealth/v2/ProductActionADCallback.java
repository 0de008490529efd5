/*
 * Connects the product category presenter to ProductActionADActivity. Load success and error need
 * no handling here; closeLoading stops the list spinners and returns false, or returns true while
 * the activity is finishing so the caller stops; updateList replaces the shown products with the
 * loaded ones.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.presenter.ProductCategoryPresenter;

import java.util.ArrayList;

class ProductActionADCallback implements ProductCategoryPresenter.ProductCategoryView {

	final ProductActionADActivity activity;

	ProductActionADCallback(ProductActionADActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadSucess() {
	}

	@Override
	public void loadError() {
	}

	@Override
	public void showTip(String msg) {
		activity.getActivity().showTip(msg);
	}

	@Override
	public boolean closeLoading() {
		if (activity.isFinishing())
			return true;
		else {
			activity.listView.stopLoadMore();
			activity.listView.stopRefresh();
			return false;
		}
	}

	@Override
	public void updateList(ArrayList<Production> productions) {
		if (activity.isFinishing())
			return;

		// Each load brings the whole topic, so it replaces the items shown. A null list is left
		// alone.
		if (activity.productions == null)
			return;
		// Clearing and refilling keeps the same list object the activity holds, so anything built
		// on it sees the new contents.
		activity.productions.clear();
		activity.productions.addAll(productions);
		activity.adapter.notifyDataSetChanged();
	}

}
