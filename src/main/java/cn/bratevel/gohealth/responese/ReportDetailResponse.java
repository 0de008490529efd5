/*
 * Carries a ReportDetailRes payload on a BasicResponse subtype, stored in a field named d rather
 * than data, with matching getD and setD.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.ReportDetailRes;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class ReportDetailResponse extends BasicResponse {
	private static final long serialVersionUID = -6956048119242983976L;
	private ReportDetailRes d;

	public ReportDetailRes getD() {
		return d;
	}

	public void setD(ReportDetailRes d) {
		this.d = d;
	}

}
