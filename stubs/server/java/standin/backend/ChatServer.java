/*
 * Part of the stand-in backend (see Backend): the chat socket, one port above the HTTP server
 * (Java-WebSocket). It knows each connected client by the imId of its URI.
 */
package standin.backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer extends WebSocketServer {
    private final Backend backend;
    private final Map<String, WebSocket> clients = new ConcurrentHashMap<>();

    ChatServer(Backend backend, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        setReuseAddr(true);
    }

    /** The value of a query parameter of the socket's URI. */
    static String query(String resource, String key) {
        String query = URI.create(resource).getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(key.length() + 1), java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    public boolean isOnline(String imId) {
        return clients.containsKey(imId);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String imId = query(handshake.getResourceDescriptor(), "imId");
        if (imId == null) {
            conn.close(4001, "imId is required");
            return;
        }
        conn.setAttachment(imId);
        clients.put(imId, conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Object imId = conn.getAttachment();
        if (imId != null) {
            clients.remove(imId, conn);
        }
    }

    /** Ends the chat session of imId with close code 4000 (the app logs out). */
    public void endSession(String imId) {
        WebSocket conn = clients.remove(imId);
        if (conn != null) {
            conn.close(4000, "session ended");
        }
    }

    /** Sends raw bytes to imId if it is online. */
    public boolean send(String imId, byte[] bytes) {
        WebSocket conn = clients.get(imId);
        if (conn == null) {
            return false;
        }
        conn.send(bytes);
        return true;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}
