/*
 * Kinds of application payload, each carrying a fixed int code exposed by getValue.
 */
package com.obsarix.persistent.po;

public enum ADApplicationType {
	WEBPAGE(0), INQUIRYFEE(1), INQUIRYFORM(2), TESTSHEET(3), INQUIRYREPLY(4), FEEPAID(
			5);
	private int value;

	private ADApplicationType(int v) {
		this.value = v;
	}

	public int getValue() {
		return this.value;
	}
}
