/*
 * Relays connectivity-change broadcasts as exactly one connect or disconnect callback each, and
 * does nothing until a listener is set.
 */
package com.obsarix.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsarix.util.NetworkUtil;

public class NetworkStatusReceiver extends BroadcastReceiver {

	/** 网络状态监听 */
	private NetworkStatusListener statusListener;

	/** 网络状态改变监听器 */
	public interface NetworkStatusListener {
		void onNetworkConnect();

		void onNetworkDisconnect();
	}

	public void setNetwrokStatusListener(NetworkStatusListener listener) {
		this.statusListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (statusListener == null) {
			return;
		}
		// 检测网络连接状态
		boolean connected = NetworkUtil.isConnectivity(context) ? (NetworkUtil.isWifiConnectivity(context) || NetworkUtil.isMobileConnected(context)) : false;
		if (connected) {
			this.statusListener.onNetworkConnect();
		} else {
			this.statusListener.onNetworkDisconnect();
		}

	}

}
