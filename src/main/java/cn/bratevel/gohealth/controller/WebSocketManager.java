/*
 * Holds one static WebSocket connection for the whole app and wraps connecting, sending and
 * closing it; WebSocketEventHandler uses the same client field to send the opening message.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

/**
 * 连接服务器-WebSocket管理类
 */
public class WebSocketManager {
	static WebSocketConnection client = new WebSocketConnection();

	public static boolean isConnected() {
		return client.isConnected();
	}

	public static void sendTextMessage(String message) {
		client.sendTextMessage(message);
	}

	/**
	 * Connects only when not already connected, so repeat calls neither reopen the link nor resend
	 * openMessage.
	 */
	public static void connection(Context context, String openMessage) {
		if (!client.isConnected()) {
			connectWebSocket(context, openMessage);
		}
	}

	public static void close() {
		if (client.isConnected()) {
			client.disconnect();
		}
	}

	private static void connectWebSocket(Context context, String openMessage) {
		try {
			client.connect(ApiUrls.WEBSOCKET_URL,
					new WebSocketEventHandler(context, openMessage));
		} catch (WebSocketException e) {

			// Connect errors are only printed, so callers receive no failure signal.
			e.printStackTrace();
		}
	}

}
