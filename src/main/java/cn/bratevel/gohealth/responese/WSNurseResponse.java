/*
 * Extends BasicResponse with two values: a cmd string and a NurseLocRes payload in field d. Each
 * has its own getter and setter, and the two are set independently of each other.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class WSNurseResponse extends BasicResponse {
	private static final long serialVersionUID = 6393332964751845099L;
	private String cmd;
	private NurseLocRes d;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public NurseLocRes getD() {
		return d;
	}

	public void setD(NurseLocRes d) {
		this.d = d;
	}

}
