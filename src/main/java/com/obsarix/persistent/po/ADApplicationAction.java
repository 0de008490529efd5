/*
 * Fixed set of application action codes, each paired with an int that getValue returns.
 */
package com.obsarix.persistent.po;

public enum ADApplicationAction {
	NOACTION(0), NOTIFICATION(1), SERVERERROR(2), LOGOUT(3), SERVICE(4), GOODS(
			5), NEWSERVICE(6), NURSESTATE(7), INVITE(8), UNFRIEND(9), DOCTORSTATE(
			10);

	private int value;

	private ADApplicationAction(int v) {
		this.value = v;
	}

	public int getValue() {
		return this.value;
	}
}
