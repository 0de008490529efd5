/*
 * Extends BasicResponse with a TestItemData payload from the network model package, stored and
 * returned by reference through getData and setData.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.module.network.model.responese.TestItemData;

public class TestItemResponse extends BasicResponse {
	private static final long serialVersionUID = 910561445713260479L;
	
	private TestItemData data;

	public TestItemData getData() {
		return data;
	}

	public void setData(TestItemData data) {
		this.data = data;
	}

}
