package cn.bratevel.gohealth.module.product.presenter;

import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;

import java.util.Map;

/**
 * Test item catalogs and the price of a chosen set of items.
 */
public interface CustomPackagePresenter {

	void loadTestItemCatalogsList();

	TestItemCatalogs getTestItemCatalogsList();

	/**
	 * @param params itemCodes ("A,B") and, for items added to a product, productionId
	 */
	void loadTestItemPrice(Map<String, Object> params);
}
