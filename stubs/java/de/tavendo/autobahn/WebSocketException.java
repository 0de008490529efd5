// Stand-in for the autobahn-android exception of a connect that cannot start (e.g. a bad URI).
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
