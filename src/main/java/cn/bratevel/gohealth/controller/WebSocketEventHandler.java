/*
 * Reacts to events on the shared WebSocketManager connection: on open it sends the optional
 * greeting text, and each text frame is parsed as a WSResponse and passed to WsMessages.sendMsg
 * with the stored context. Raw, binary and close events are ignored.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;

import cn.bratevel.gohealth.responese.WSResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import de.tavendo.autobahn.WebSocket;

/**
 * 处理WebSocket的回调结果
 */
class WebSocketEventHandler implements WebSocket.ConnectionHandler {
	private final String openMessage;
	private final Context context;

	WebSocketEventHandler(Context context, String openMessage) {
		this.context = context;
		this.openMessage = openMessage;
	}

	@Override
	public void onOpen() {
		// A null openMessage means nothing is sent once the link opens.
		if (WebSocketManager.client.isConnected() && null != openMessage) {
			WebSocketManager.client.sendTextMessage(openMessage);
		}
	}

	@Override
	public void onTextMessage(String payload) {
		WSResponse response = FastJsonUtil
				.fromJson(payload, WSResponse.class);
		// 转发
		WsMessages.sendMsg(context, response);
	}

	@Override
	public void onRawTextMessage(byte[] payload) {

	}

	@Override
	public void onBinaryMessage(byte[] payload) {

	}

	@Override
	public void onClose(int code, String reason) {

	}

}
