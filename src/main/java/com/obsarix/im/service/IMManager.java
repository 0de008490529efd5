/*
 * Client-side facade over the IM connection: requests are serialized and handed to the
 * ConnectionManager singleton, and events come back through a local broadcast receiver registered
 * on the same action that ADBinder broadcasts. openMonitor must be called before any events are
 * delivered, and closeMonitor unregisters that same receiver.
 */
package com.obsarix.im.service;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obsarix.protobuf.GhWsRequestMessageOuterClass;

public class IMManager {

	/**
	 * Must equal ADBinder.ACTION, or no local broadcasts reach this receiver.
	 */
	private static final String ACTION = "com.obsarix.android";
	private Context context;
	private IMReceiveBroadCast receiveBroadcast;
	private ImMessageListener messageListener;
	private ConnectionManager connection;

	public IMManager(Context context) {
		this.context = context;
		connection = ConnectionManager.getInstance();
		receiveBroadcast = new IMReceiveBroadCast();
	}

	public void openMonitor(final ImMessageListener messageListener) {
		this.messageListener = messageListener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		receiveBroadcast.setMessageListener(messageListener);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiveBroadcast, filter);
	}

	public void reconnect() {
		connection.reconnect();
	}

	public void send(GhWsRequestMessageOuterClass.GhWsRequestMessage message) {
		connection.send(message.toByteArray());
	}

	/**
	 * Swaps the listener on the already registered receiver, so no re-registration is needed.
	 */
	public void setMessageListener(ImMessageListener listener) {
		this.messageListener = listener;
		receiveBroadcast.setMessageListener(listener);
	}

	public void closeMonitor() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiveBroadcast);
	}
}
