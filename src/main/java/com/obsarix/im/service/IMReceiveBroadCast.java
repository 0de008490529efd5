/*
 * Turns ADBinder's local broadcasts back into listener calls by switching on the WSEvent code in
 * the EVENT extra. Received messages and timeouts go to the message listener, and connect,
 * disconnect and error go to the connection-state listener. Events with no matching listener are
 * dropped.
 */
package com.obsarix.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsarix.protobuf.GhWsResponseMessageOuterClass;

public class IMReceiveBroadCast extends BroadcastReceiver {

	private ImMessageListener messageListener;
	private ConnStateListener connStateListener;

	public void setMessageListener(ImMessageListener listener) {
		this.messageListener = listener;
	}

	public void setWsConnStateListener(ConnStateListener connStateListener) {
		this.connStateListener = connStateListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If EVENT is absent, getInt returns 0, which equals RECEIVE, and the listener then gets a
		// null message.
		int event = intent.getExtras().getInt(ADBinder.EVENT);
		if (WSEvent.RECEIVE.getValue() == event) {
			GhWsResponseMessageOuterClass.GhWsResponseMessage message = (GhWsResponseMessageOuterClass.GhWsResponseMessage) intent.getExtras().getSerializable(
					ADBinder.DATA);
			if (this.messageListener != null) {
				messageListener.onMessage(message);
			}
		} else if (WSEvent.TIMEOUT.getValue() == event) {
			if (this.messageListener != null) {
				String id = intent.getExtras().getString(ADBinder.DATA);
				messageListener.onTimeout(id);
			}
		} else if (WSEvent.CONNECT.getValue() == event) {
			if (connStateListener != null) {
				connStateListener.onConnect();
			}
		} else if (WSEvent.DISCONNECT.getValue() == event) {
			if (connStateListener != null) {
				int code = intent.getExtras().getInt(ADBinder.DATA);
				connStateListener.onDisconnect(code);
			}
		} else if (WSEvent.ERROR.getValue() == event) {
			if (connStateListener != null) {
				// ADBinder's ERROR broadcast carries no exception, so null is passed on.
				connStateListener.onError(null);
			}
		}
	}
}
