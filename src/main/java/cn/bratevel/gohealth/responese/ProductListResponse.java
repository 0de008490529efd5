/*
 * Holds a Productions payload on a BasicResponse subtype. setData overwrites the single data field
 * and getData returns it, which is null until first set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.Productions;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class ProductListResponse extends BasicResponse {
	private static final long serialVersionUID = -7463240493851690239L;
	private Productions data;

	public Productions getData() {
		return data;
	}

	public void setData(Productions data) {
		this.data = data;
	}

}
