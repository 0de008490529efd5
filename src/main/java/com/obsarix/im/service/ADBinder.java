/*
 * Keeps one WebSocket client per binder, connects or replaces it, and sends raw request bytes over
 * it. Outgoing TEXT, REPEAL and MEDIA requests are tracked by customId in a shared queue until a
 * CONFIRM response marks them sent or their QueueItem times out. Every socket event is turned into
 * a local broadcast with action ACTION, a WSEvent code under EVENT and an optional payload under
 * DATA. The isNeedReconnect flag is set on disconnect, close, error and timeout and cleared on
 * connect, and it makes connect replace even an open client.
 */
package com.obsarix.im.service;

import android.content.Intent;
import android.os.Binder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obsarix.common.websocket.ImWebSocketClient;
import com.obsarix.common.websocket.WebSocketEventListener;
import com.obsarix.protobuf.GhImMessageObjects;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass;
import com.google.protobuf.InvalidProtocolBufferException;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;

public final class ADBinder extends Binder implements WebSocketEventListener {
    private static final String TAG = "ADBinder";
    private URI uri;

    // 通知上层消息的本地广播
    private LocalBroadcastManager localManager;

    private ImWebSocketClient webSocket;

    /**
     * Static, so pending items are shared by every ADBinder instance; a second send with the same
     * customId overwrites the earlier entry, and entries leave only through the item's listener
     * callbacks.
     */
    private static final Map<String, QueueItem> queue = new ConcurrentHashMap<String, QueueItem>();
    /**
     * 通知广播
     */
    public ADBinder(ADService adService) {
        this.localManager = LocalBroadcastManager.getInstance(adService);
    }

    /**
     * Extra keys read back by IMReceiveBroadCast; EVENT holds a WSEvent value and DATA holds the
     * response, close code or customId, depending on the event.
     */
    public static final String EVENT = "EVENT";
    public static final String DATA = "data";
    /** 本地事件广播Action */
    public static final String ACTION = "com.obsarix.android";

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    /**
     * False when no client exists yet, or when the client is closed or not yet open (for example
     * still handshaking).
     */
    public boolean isConnect() {
        if (webSocket == null) {
            return false;
        }
        if (webSocket.isClosed() || !webSocket.isOpen()) {
            Log.i("重连", "未连接---->>>>");
            return false;
        }
        Log.i("重连", "已连接---->>>>");
        return true;
    }

    /**
     * Set by disconnect, closes, errors and timeouts, cleared in onConnect; while true, connect
     * builds a new client even if the current one reports open.
     */
    private boolean isNeedReconnect;

    // 连接
    public synchronized void connect(URI uri) {
        // A null uri is ignored; an open client with the flag clear is left alone, so repeated
        // connect calls while connected do nothing.
        if (uri == null) {
            return;
        } else if (webSocket == null) {
            connectWebSocket(uri);
        } else if (webSocket.isClosed() || !(webSocket.isOpen())
                || isNeedReconnect) {
            if (isNeedReconnect) {
                Log.e("ADBinder", "isNeedReconnect为true，进行重连...");
            }
            connectWebSocket(uri);
        }
    }

    /**
     * Uses the uri stored by the last connectWebSocket or setUri, so if neither has run, connect
     * returns without doing anything.
     */
    public void reconnect() {
        if (webSocket != null) {
            WebSocket.READYSTATE readyState = webSocket.getReadyState();
            if (WebSocket.READYSTATE.NOT_YET_CONNECTED == readyState) {
                Log.e("ADBinder", "连接状态：NOT_YET_CONNECTED");
                isNeedReconnect = true;
            }
        }
        connect(uri);
    }

    // 关闭连接
    public void disconnect() {
        // The flag is set even when there is no open client, so the next connect always builds a
        // fresh client.
        isNeedReconnect = true;
        if (webSocket != null && webSocket.isOpen()) {
            webSocket.close();
        }
    }

    /**
     * The old client is closed before the new one is built; its close callback reaches
     * onDisconnect, which ignores it once the new client is open. The listener is attached before
     * connect so the first events are not missed.
     */
    private void connectWebSocket(URI uri2) {
        uri = uri2;
        if (webSocket != null) {
            webSocket.close();
        }
        webSocket = new ImWebSocketClient(uri2);
        webSocket.setWebSocketEventListener(this);
        webSocket.connect();
    }

    // 发送
    public synchronized void send(byte[] data) {
        // Payloads that fail to parse are only logged and still sent; for the three tracked types
        // the queue entry is added before sending, even when the socket is not open and the bytes
        // are dropped.
        try {
            GhWsRequestMessageOuterClass.GhWsRequestMessage msg = GhWsRequestMessageOuterClass.GhWsRequestMessage.parseFrom(data);
            GhImMessageObjects.ImMessageType type = msg.getImMessage().getType();
            if (type == GhImMessageObjects.ImMessageType.TEXT || type == GhImMessageObjects.ImMessageType.REPEAL
                    || type == GhImMessageObjects.ImMessageType.MEDIA) {
                String customId = msg.getImMessage().getCustomId();

                QueueItem item = new QueueItem(customId);
                item.setQueueItemListener(new QueueItem.QueueItemListener() {

                    @Override
                    public void timeOut(String id) {
                        // A timeout broadcasts TIMEOUT with the customId and flags a reconnect
                        // before the entry is removed.
                        onTimeout(id);
                        queue.remove(id);
                    }

                    @Override
                    public void sendSuccessful(String id) {
                        queue.remove(id);
                    }
                });

                queue.put(customId, item);

            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        if (webSocket != null && webSocket.isOpen()) {
            webSocket.send(data);
        }
    }

    @Override
    public void onMessage(byte[] message) {
        try {
            // A CONFIRM carrying a known customId marks that item sent; every parsed response,
            // confirmations included, is then broadcast, while unparsable frames are dropped after
            // logging.
            GhWsResponseMessageOuterClass.GhWsResponseMessage res = GhWsResponseMessageOuterClass.GhWsResponseMessage.parseFrom(message);
            GhImMessageObjects.MessageType type = res.getType();
            if (type == GhImMessageObjects.MessageType.IM) {
                GhWsResponseMessageOuterClass.GhWsResponseMessage.ImMessage imMessage = res.getImMessage();
                if (null != imMessage) {
                    GhImMessageObjects.ImMessageType imMessageType = imMessage.getType();
                    if (imMessageType == GhImMessageObjects.ImMessageType.CONFIRM) {
                        QueueItem item = queue.get(imMessage.getCustomId());
                        if (item != null) {
                            item.setSend(true);
                        }
                    }
                }
            }
            reviceMessage(res);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public void reviceMessage(GhWsResponseMessageOuterClass.GhWsResponseMessage message) {
        Intent intent = new Intent();
        // The protobuf message goes in as a Serializable extra, which IMReceiveBroadCast reads
        // back with getSerializable.
        intent.putExtra(DATA, message);
        intent.putExtra(EVENT, WSEvent.RECEIVE.getValue());
        intent.setAction(ACTION);
        localManager.sendBroadcast(intent);
    }

    @Override
    public void onConnect() {
        Log.i(TAG, "---WebSocket connect");
        this.isNeedReconnect = false;
        Intent intent = new Intent();
        intent.putExtra(EVENT, WSEvent.CONNECT.getValue());
        intent.setAction(ACTION);
        localManager.sendBroadcast(intent);
    }

    @Override
    public void onDisconnect(int code, String reason, boolean remote) {
        Log.i(TAG, "---WebSocket Disconnect");
        if (webSocket != null && webSocket.isOpen()) {
            // A replaced client closed; the current client is still open.
            return;
        }
        // Reached only when no current client is open, so the close code is broadcast as DATA and
        // the next connect replaces the client.
        this.isNeedReconnect = true;
        Intent intent = new Intent();
        intent.putExtra(DATA, code);
        intent.putExtra(EVENT, WSEvent.DISCONNECT.getValue());
        intent.setAction(ACTION);
        localManager.sendBroadcast(intent);
    }

    @Override
    public void onError(Exception ex) {
        Log.i(TAG, "---WebSocket Exception:" + ex.toString());
        this.isNeedReconnect = true;
        Intent intent = new Intent();
        intent.putExtra(EVENT, WSEvent.ERROR.getValue());
        intent.setAction(ACTION);
        localManager.sendBroadcast(intent);
    }

    @Override
    public void onTimeout(String customId) {
        Log.d(TAG, "onTimeout message: id = " + customId);
        // A missing confirmation is treated as a broken link, so the next connect replaces the
        // client.
        this.isNeedReconnect = true;
        Intent intent = new Intent();
        intent.putExtra(DATA, customId);
        intent.putExtra(EVENT, WSEvent.TIMEOUT.getValue());
        intent.setAction(ACTION);
        localManager.sendBroadcast(intent);
    }
}
