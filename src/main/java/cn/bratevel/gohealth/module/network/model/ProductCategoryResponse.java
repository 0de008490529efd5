/*
 * Serializable response holding product categories and a version string. Both fields are public
 * and also have accessors, so reading or writing them either way has the same effect.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.List;

public class ProductCategoryResponse implements Serializable {
	public List<ProductCategory> productionCategories;
	public String version;
	public List<ProductCategory> getProductionCategories() {
		return productionCategories;
	}
	public void setProductionCategories(List<ProductCategory> productionCategories) {
		this.productionCategories = productionCategories;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
