/*
 * Carries a TestItemCatalogs payload on top of BasicResponse. Its accessors share the data field
 * directly, so a null passed to setData comes back unchanged from getData.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;

public class TestItemCatalogsResponse extends BasicResponse {
	private static final long serialVersionUID = 910561445713260479L;
	
	private TestItemCatalogs data;

	public TestItemCatalogs getData() {
		return data;
	}

	public void setData(TestItemCatalogs data) {
		this.data = data;
	}

}
