/*
 * Reload action for the product list. It shows loading, then pulls fresh data for the current tab
 * when the category managers exist.
 */
package cn.bratevel.gohealth.v2;

class ReloadListener implements BaseActivity.ReloadCallback {

	ProductListActivity activity;
	
	ReloadListener(final ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void reload() {
		activity.showLoading();
		if (activity.categoryManagers != null) {
			activity.categoryManagers.get(activity.currentIndex).pullDown();
		}
	}
	
}
