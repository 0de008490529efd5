/*
 * Callbacks for the custom package screens: loading start and stop, a failure with the server
 * message and code, and two results, the price for the chosen items and the whole test item
 * catalog set.
 */
package cn.bratevel.gohealth.module.product.activity;

import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;

/**
 * What CustomPackagePresenter calls back on the custom package screens.
 */
public interface CustomPackageView {

	void startLoading();

	void stopLoading();

	void onFailed(String message, int code);

	void onGetCustomItemPriceSuccess(ItemPriceData data);

	void onGetTestItemCatalogsListSuccess(TestItemCatalogs catalogs);
}
