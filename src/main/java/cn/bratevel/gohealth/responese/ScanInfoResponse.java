/*
 * Wraps a ScanInfoData payload in a BasicResponse subtype, read and written through one getter and
 * one setter.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class ScanInfoResponse extends BasicResponse {
	private static final long serialVersionUID = -835488560094372231L;
	private ScanInfoData data;

	public ScanInfoData getData() {
		return data;
	}

	public void setData(ScanInfoData data) {
		this.data = data;
	}

}
