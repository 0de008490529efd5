/*
 * Extends BasicResponse with one ReportList payload. getData returns the same object setData
 * received, without copying or validating it.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.ReportList;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class ReportListResponse extends BasicResponse {
	private static final long serialVersionUID = -6008874334530432787L;

	private ReportList data;

	public ReportList getData() {
		return data;
	}

	public void setData(ReportList data) {
		this.data = data;
	}

}
