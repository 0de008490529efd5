/*
 * Carries a ServiceDetail payload on a BasicResponse subtype. Unlike most sibling responses, the
 * payload field and its accessors are named d, not data.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.ServiceDetail;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class OrderDetailResponse extends BasicResponse {
	private static final long serialVersionUID = -5715017623719510702L;
	private ServiceDetail d;

	public ServiceDetail getD() {
		return d;
	}

	public void setD(ServiceDetail d) {
		this.d = d;
	}

}
