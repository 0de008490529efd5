package com.obsarix.common.websocket;

/**
 * Socket events of an ImWebSocketClient. Callbacks run on the socket's own thread.
 */
public interface WebSocketEventListener {

    void onConnect();

    void onDisconnect(int code, String reason, boolean remote);

    void onError(Exception ex);

    void onMessage(byte[] message);

    /**
     * A sent message got no confirmation in time; customId names it.
     */
    void onTimeout(String customId);
}
