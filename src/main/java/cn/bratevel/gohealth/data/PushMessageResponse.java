package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * A pushed message: c is its code (type and order), d its data as JSON.
 */
public class PushMessageResponse implements Serializable {
	private static final long serialVersionUID = 1072062131462546356L;
	private String c;
	private String d;

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}
}
