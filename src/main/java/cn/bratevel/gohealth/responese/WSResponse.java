/*
 * Pairs a cmd string with a WSItem payload in field d on top of BasicResponse. Both are plain
 * fields with independent getters and setters, and neither value is checked when set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.WSItem;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class WSResponse extends BasicResponse {
	private static final long serialVersionUID = -1413662444969864350L;
	private String cmd;
	private WSItem d;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public WSItem getD() {
		return d;
	}

	public void setD(WSItem d) {
		this.d = d;
	}

}
