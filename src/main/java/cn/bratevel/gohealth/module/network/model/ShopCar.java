/*
 * Shopping cart line holding a product id and a quantity; neither is validated, so a null id or a
 * count of 0 is stored as given.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

public class ShopCar implements Serializable {
	private static final long serialVersionUID = -6046445365496567532L;

	private String productionId;
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getProductionId() {
		return productionId;
	}

	public void setProductionId(String productionId) {
		this.productionId = productionId;
	}
}
