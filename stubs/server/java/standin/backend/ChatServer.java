/*
 * Part of the stand-in backend (see Backend): the chat socket, one port above the HTTP server
 * (Java-WebSocket). It knows each connected client by the imId of its URI (a user or, from a second
 * client, a doctor). Each protobuf GhWsRequestMessage of type IM goes to its to_id as a
 * GhWsResponseMessage with a new message id (a recall or read notice keeps the id it names) and
 * the time in ms, and the sender gets a CONFIRM of its custom id; what an offline imId misses waits
 * until it connects. An APP request (a doctor inviting, accepting, unfriending or changing its
 * service state) is handed to DoctorApi.
 */
package standin.backend;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.obsarix.protobuf.GhImMessageObjects.ApplicationObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhImMessageObjects.MessageType;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ChatServer extends WebSocketServer {
    private final Backend backend;
    /** Each open socket with its imId. */
    private final Map<WebSocket, String> clients = new ConcurrentHashMap<>();
    /** Frames for imIds that were offline, sent when they connect. */
    private final Map<String, List<byte[]>> waiting = new HashMap<>();
    private final AtomicLong lastMessageId = new AtomicLong(System.currentTimeMillis());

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

    /**
     * The open sockets of imId. The app may open a new socket before the server has seen its last
     * one close, and the two may open in either order, so frames go to each.
     */
    private List<WebSocket> connections(String imId) {
        List<WebSocket> open = new ArrayList<>();
        clients.forEach((conn, id) -> {
            if (id.equals(imId) && conn.isOpen()) {
                open.add(conn);
            }
        });
        return open;
    }

    public boolean isOnline(String imId) {
        return !connections(imId).isEmpty();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String imId = query(handshake.getResourceDescriptor(), "imId");
        if (imId == null) {
            conn.close(4001, "imId is required");
            return;
        }
        conn.setAttachment(imId);
        synchronized (waiting) {
            clients.put(conn, imId);
            List<byte[]> missed = waiting.remove(imId);
            if (missed != null) {
                missed.forEach(conn::send);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove(conn);
    }

    /** Ends the chat session of imId with close code 4000 (the app logs out). */
    public void endSession(String imId) {
        for (WebSocket conn : connections(imId)) {
            conn.close(4000, "session ended");
        }
    }

    /**
     * Runs while the relay is stalled: frames that come in wait (no relay, no CONFIRM) until it
     * returns, as with a server that hangs. For tests of the client's send timeout.
     */
    public void stall(Runnable whileStalled) {
        synchronized (waiting) {
            whileStalled.run();
        }
    }

    /** Sends raw bytes to imId if it is online. */
    public boolean send(String imId, byte[] bytes) {
        List<WebSocket> open = connections(imId);
        for (WebSocket conn : open) {
            conn.send(bytes);
        }
        return !open.isEmpty();
    }

    /** Sends the frame to imId, or keeps it until imId connects. */
    private void deliver(String imId, byte[] frame) {
        synchronized (waiting) {
            if (!send(imId, frame)) {
                waiting.computeIfAbsent(imId, k -> new ArrayList<>()).add(frame);
            }
        }
    }

    /**
     * Sends an application event (ADApplicationAction code, data JSON) to imId; keep: whether it
     * waits for an offline imId.
     */
    public void sendApp(String imId, int action, JsonObject data, boolean keep) {
        byte[] frame = GhWsResponseMessage.newBuilder().setType(MessageType.APP).setTime(System.currentTimeMillis())
                .setApplicationMessage(ApplicationObject.newBuilder().setAction(action)
                        .setData(ByteString.copyFrom(data.toString(), StandardCharsets.UTF_8)))
                .build().toByteArray();
        if (keep) {
            deliver(imId, frame);
        } else {
            send(imId, frame);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        String from = conn.getAttachment();
        GhWsRequestMessage request;
        try {
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            request = GhWsRequestMessage.parseFrom(bytes);
        } catch (Exception e) {
            System.out.println("chat: unreadable frame from " + from + ": " + e);
            return;
        }
        if (request.getType() == MessageType.APP) {
            GhWsRequestMessage.ApplicationRequestMessage app = request.getApplicationMessage();
            synchronized (backend.store) {
                DoctorApi.onAppAction(backend, from, app.getToId(), app.getApplicationObject());
            }
            return;
        }
        GhWsRequestMessage.ImRequestMessage im = request.getImMessage();
        ImMessageType type = im.getType();
        long time = System.currentTimeMillis();
        // a recall names the message it takes back, a read notice the last message read
        String messageId = type == ImMessageType.REPEAL || type == ImMessageType.READ ? im.getMessageId()
                : String.valueOf(lastMessageId.incrementAndGet());
        GhWsResponseMessage.ImMessage.Builder out = GhWsResponseMessage.ImMessage.newBuilder().setType(type)
                .setMessageId(messageId).setCustomId(im.getCustomId()).setToId(im.getToId()).setFromId(from)
                .setGroupId(im.getGroupId());
        if (im.hasTextObject()) {
            out.setTextObject(im.getTextObject());
        }
        if (im.hasMediaObject()) {
            out.setMediaObject(im.getMediaObject());
        }
        if (im.hasApplicationObject()) {
            out.setApplicationObject(im.getApplicationObject());
        }
        // the answer has no read_num: a read notice carries the count in extra
        out.setExtra(type == ImMessageType.READ ? String.valueOf(im.getReadNum()) : im.getExtra());
        deliver(im.getToId(), GhWsResponseMessage.newBuilder().setType(MessageType.IM).setTime(time)
                .setImMessage(out).build().toByteArray());
        if (type != ImMessageType.READ) {
            conn.send(GhWsResponseMessage.newBuilder().setType(MessageType.IM).setTime(time)
                    .setImMessage(GhWsResponseMessage.ImMessage.newBuilder().setType(ImMessageType.CONFIRM)
                            .setMessageId(messageId).setCustomId(im.getCustomId()).setFromId(from)
                            .setToId(im.getToId()))
                    .build().toByteArray());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}
