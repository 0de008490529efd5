/*
 * A foreground service that creates one ADBinder in onCreate and hands it to clients from onBind.
 * Each bind also registers a connectivity receiver that closes the socket when the network drops
 * and reconnects when it returns. onDestroy unregisters that receiver.
 */
package com.obsarix.im.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ADService extends ForegroundService {
	private static final String TAG = "ADService";

	private ADBinder binder;

	private NetworkStatusReceiver networkReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "------服务被创建");
		createBinder();
	}

	private void createBinder() {
		binder = new ADBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// 使用广播方式接收网络状态发生改变的通知
		networkReceiver = new NetworkStatusReceiver();
		// Each bind call creates and registers a new receiver, and only the one held in
		// networkReceiver is unregistered in onDestroy.
		networkReceiver.setNetwrokStatusListener(new NetworkStatusReceiver.NetworkStatusListener() {

			@Override
			public void onNetworkDisconnect() {
				binder.disconnect();
				Log.e(TAG, "=============断网了");
			}

			@Override
			public void onNetworkConnect() {
				binder.reconnect();
				Log.e(TAG, "=============连网了");
			}
		});

		IntentFilter filter = new IntentFilter();
		// 添加接收的Action的广播
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// 注册广播接收者
		registerReceiver(networkReceiver, filter);
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);

	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "==========>>>>ADService已关闭");
		if (networkReceiver != null) {
			// 停止接收网络状态发生改变广播的接收者
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Replaces the parent's START_STICKY without calling super, asking the system to restart
		// the service and redeliver the last start intent after it is killed.
		return START_REDELIVER_INTENT;
	}

}
