/*
 * Retries the product detail load when the base activity asks for a reload, showing loading first;
 * nothing happens while detailLoader is unset.
 */
package cn.bratevel.gohealth.v2;

class ProductDetailReloadListener implements BaseActivity.ReloadCallback {

	final ProductDetailActivityNew activity;

	ProductDetailReloadListener(ProductDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void reload() {
		if (activity.detailLoader != null) {
			activity.showLoading();
			activity.detailLoader.pullDown();
		}
	}

}
