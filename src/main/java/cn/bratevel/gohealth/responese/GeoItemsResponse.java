/*
 * Carries a GeoItemsData payload beside the BasicResponse fields. Both accessors simply read or
 * overwrite that one field, with no validation.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class GeoItemsResponse extends BasicResponse {

	private static final long serialVersionUID = -7927944546717338476L;
	private GeoItemsData data;

	public GeoItemsData getData() {
		return data;
	}

	public void setData(GeoItemsData data) {
		this.data = data;
	}

}
