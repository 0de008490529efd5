/*
 * Integer codes sent under ADBinder's EVENT extra and matched by IMReceiveBroadCast.
 */
package com.obsarix.im.service;

public enum WSEvent {
	RECEIVE(0), CONNECT(1), DISCONNECT(2), ERROR(3), CONFIRM(4), APP(5), TIMEOUT(6);

	private int value;

	private WSEvent(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
