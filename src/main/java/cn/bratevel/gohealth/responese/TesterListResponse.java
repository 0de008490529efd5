/*
 * Wraps a TesterListData payload in BasicResponse. The explicit import means this type is the one
 * from the network model package, not the same-named class in this package.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.TesterListData;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class TesterListResponse extends BasicResponse {
	private static final long serialVersionUID = 910561445713260479L;
	private TesterListData data;


	public TesterListData getData() {
		return data;
	}

	public void setData(TesterListData data) {
		this.data = data;
	}

}
