// Stand-in for the autobahn-android WebSocket client, on the Java-WebSocket client: it connects to the
// URI, sends text, and hands the handler open, text and binary messages and close on the main thread,
// as autobahn does. Close codes: CLOSE_NORMAL for a clean close, CLOSE_CANNOT_CONNECT when it never
// opened, CLOSE_CONNECTION_LOST otherwise.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection implements WebSocket {

	private WebSocketClient client;

	@Override
	public void connect(String wsUri, final ConnectionHandler handler) throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException | NullPointerException e) {
			throw new WebSocketException("invalid WebSocket URI " + wsUri);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		client = new WebSocketClient(uri) {
			private boolean opened;

			@Override
			public void onOpen(ServerHandshake handshake) {
				opened = true;
				main.post(handler::onOpen);
			}

			@Override
			public void onMessage(final String message) {
				main.post(() -> handler.onTextMessage(message));
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				main.post(() -> handler.onBinaryMessage(payload));
			}

			@Override
			public void onClose(int code, final String reason, boolean remote) {
				final int autobahnCode = !opened ? ConnectionHandler.CLOSE_CANNOT_CONNECT
						: code == 1000 ? ConnectionHandler.CLOSE_NORMAL : ConnectionHandler.CLOSE_CONNECTION_LOST;
				main.post(() -> handler.onClose(autobahnCode, reason));
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		client.connect();
	}

	@Override
	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}

	@Override
	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	@Override
	public void sendTextMessage(String payload) {
		if (isConnected()) {
			client.send(payload);
		}
	}
}
