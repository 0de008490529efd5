/*
 * Adapts the java_websocket client callbacks to a WebSocketEventListener. Open, close and error
 * pass straight through, and both binary and text frames reach the listener as byte arrays. Every
 * callback does nothing while no listener is set, so events that arrive before
 * setWebSocketEventListener are dropped.
 */
package com.obsarix.common.websocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Websocket client of the IM service. Frames and state changes go to the WebSocketEventListener.
 * A client connects once; reconnecting needs a new instance.
 */
public class ImWebSocketClient extends WebSocketClient {

    private WebSocketEventListener listener;

    public ImWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    public void setWebSocketEventListener(WebSocketEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        if (listener != null) {
            listener.onConnect();
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        if (listener != null) {
            // Copies only the bytes between the buffer's position and limit; get advances the
            // position, so the buffer is consumed.
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            listener.onMessage(data);
        }
    }

    @Override
    public void onMessage(String message) {
        if (listener != null && message != null) {
            // Text frames are encoded as UTF-8 bytes so the listener gets one form for both frame
            // kinds; a null text is skipped.
            listener.onMessage(message.getBytes(Charset.forName("UTF-8")));
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) {
            listener.onDisconnect(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }
}
