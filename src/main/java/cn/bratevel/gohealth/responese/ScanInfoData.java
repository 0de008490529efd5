package cn.bratevel.gohealth.responese;

import java.io.Serializable;

/**
 * What a scanned code is: its type and content (the coupon, goods ...).
 */
public class ScanInfoData implements Serializable {
	private static final long serialVersionUID = 159268381196325464L;
	private int type;
	private Object content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
