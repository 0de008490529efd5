package com.obsarix.im.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.net.URI;

/**
 * App-wide handle on ADService. It starts and binds the service, passes connect, reconnect,
 * disconnect and send on to its ADBinder, and turns the binder's state broadcasts into
 * ConnStateListener calls. Until the service is bound these calls do nothing.
 */
public class ConnectionManager {
	private static final String TAG = "ConnectionManager";
	private static ConnectionManager instance;

	private Context context;
	private ADBinder binder;
	private BindListener bindListener;
	private IMReceiveBroadCast stateReceiver;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof ADBinder) {
				binder = (ADBinder) service;
				if (bindListener != null) {
					bindListener.onBindSuccess();
				}
			} else if (bindListener != null) {
				bindListener.onBindFailed();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}
	};

	private ConnectionManager() {
	}

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void setBindListener(BindListener listener) {
		this.bindListener = listener;
	}

	public void startService(Context ctx) {
		context = ctx.getApplicationContext();
		Intent intent = new Intent(context, ADService.class);
		try {
			context.startService(intent);
		} catch (IllegalStateException e) {
			// Not allowed while the app is in the background; the binding below still runs it.
			Log.w(TAG, "startService: " + e);
		}
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE) && bindListener != null) {
			bindListener.onBindFailed();
		}
	}

	/**
	 * Needs startService first, which sets the context the receiver registers with.
	 */
	public void setWsConnStateListener(ConnStateListener listener) {
		if (stateReceiver == null) {
			stateReceiver = new IMReceiveBroadCast();
			LocalBroadcastManager.getInstance(context).registerReceiver(stateReceiver, new IntentFilter(ADBinder.ACTION));
		}
		stateReceiver.setWsConnStateListener(listener);
	}

	public void connect(String uri) {
		if (binder != null) {
			binder.connect(URI.create(uri));
		}
	}

	public void reconnect() {
		if (binder != null) {
			binder.reconnect();
		}
	}

	public void disconnect() {
		if (binder != null) {
			binder.disconnect();
		}
	}

	public void send(byte[] data) {
		if (binder != null) {
			binder.send(data);
		}
	}
}
