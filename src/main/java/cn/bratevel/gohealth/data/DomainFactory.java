package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.responese.ProductListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

/**
 * Builds data objects from the server's answers.
 */
public class DomainFactory {

	/**
	 * The products of a product list answer {code, msg, data: {productions: [...]}}; empty when
	 * the answer failed or holds none.
	 */
	public static ArrayList<Production> newProductionListFromJSON(String json) {
		ProductListResponse response = FastJsonUtil.fromJson(json, ProductListResponse.class);
		if (response == null || !response.isOk() || response.getData() == null
				|| response.getData().getProductions() == null) {
			return new ArrayList<Production>();
		}
		return response.getData().getProductions();
	}
}
