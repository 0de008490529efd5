/*
 * Presenter view callback for the product list screen. It forwards messages, loading state and
 * errors to the activity and acts on the category manager of the current tab.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.presenter.ProductCategoryPresenter;

import java.util.ArrayList;

class ProductCategoryCallback implements ProductCategoryPresenter.ProductCategoryView {

	ProductListActivity activity;
	
	ProductCategoryCallback(final ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void showTip(String msg) {
		activity.getActivity().showTip(msg);
	}

	@Override
	public boolean closeLoading() {
		// Returns true without touching the list when the activity is finishing. Otherwise it
		// stops the current tab's load-more and refresh indicators and returns false.
		if (activity.isFinishing()) {
			return true;
		}
		activity.categoryManagers.get(activity.currentIndex).stopLoadMore();
		activity.categoryManagers.get(activity.currentIndex).stopRefresh();
		return false;
	}

	@Override
    public void loadSucess() {
    	// Acts only when the net state is not -1. It then closes loading, sets the state to -1 and
    	// restores contentView, so repeated successes do this only once.
    	if (activity.getNetState() != -1) {
			activity.closeLoading();
    		activity.setNetState(-1);
    		activity.setContentView(activity.contentView);
		}
    }

	@Override
	public void loadError() {
		activity.handleErrorResponse(activity.tabs.get(activity.currentIndex).name, activity.networkCallback);
	}

	@Override
	public void updateList(ArrayList<Production> result) {
	}
	
	
}
