// Stand-in for the autobahn-android WebSocket interface and its connection handler.
package de.tavendo.autobahn;

public interface WebSocket {

	interface ConnectionHandler {
		/**
		 * Autobahn also has protocol, internal and server error codes.
		 */
		int CLOSE_NORMAL = 1;
		int CLOSE_CANNOT_CONNECT = 2;
		int CLOSE_CONNECTION_LOST = 3;

		void onOpen();

		void onClose(int code, String reason);

		void onTextMessage(String payload);

		void onRawTextMessage(byte[] payload);

		void onBinaryMessage(byte[] payload);
	}

	void connect(String wsUri, ConnectionHandler wsHandler) throws WebSocketException;

	void disconnect();

	boolean isConnected();

	void sendTextMessage(String payload);
}
