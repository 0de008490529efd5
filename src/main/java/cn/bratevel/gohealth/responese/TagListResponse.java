/*
 * Adds a TagListContent payload, imported from the network model package, to BasicResponse.
 * setData stores the reference as given and getData returns it.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.module.network.model.responese.TagListContent;

public class TagListResponse extends BasicResponse {
	private static final long serialVersionUID = -2972880057388291960L;
	private TagListContent data;

	public TagListContent getData() {
		return data;
	}

	public void setData(TagListContent data) {
		this.data = data;
	}

}
