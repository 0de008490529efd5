/*
 * Wraps an ItemPriceData payload, imported from the network model package, in a BasicResponse
 * subtype whose accessors store and return that reference unchanged.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;

public class ItemPriceResponse extends BasicResponse {
	private static final long serialVersionUID = 6406129582188041833L;

	private ItemPriceData data;

	public ItemPriceData getData() {
		return data;
	}

	public void setData(ItemPriceData data) {
		this.data = data;
	}

}
