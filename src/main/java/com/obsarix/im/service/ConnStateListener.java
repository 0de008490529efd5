package com.obsarix.im.service;

/**
 * State of the IM socket, as broadcast by ADBinder.
 */
public interface ConnStateListener {

	void onConnect();

	/**
	 * code is the websocket close code; 4000 means the server ended this login.
	 */
	void onDisconnect(int code);

	void onError(Exception exception);
}
