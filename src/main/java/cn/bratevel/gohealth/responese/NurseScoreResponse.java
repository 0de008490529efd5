/*
 * Extends BasicResponse with a NurseScoreData payload, whose scores list is reached through
 * getData followed by getScores.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class NurseScoreResponse extends BasicResponse {
	private static final long serialVersionUID = -3696599362257310326L;

	private NurseScoreData data;

	public NurseScoreData getData() {
		return data;
	}

	public void setData(NurseScoreData data) {
		this.data = data;
	}

}
