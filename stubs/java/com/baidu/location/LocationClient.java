// Stand-in for the Baidu location SDK client, playing the device's locator. While started it answers
// the registered listeners on the main thread with the place the setting names (see BDLocation): once
// on start and on each requestLocation, then every scan span (1000 ms or more) until stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private Handler handler;
	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (handler == null) {
				return;
			}
			BDLocation location = BDLocation.fromSetting(option.needAddress);
			for (BDLocationListener listener : new ArrayList<>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (handler != null && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
			handler.post(locate);
		}
	}

	/** 0 when a location is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (handler == null) {
			return 1;
		}
		handler.removeCallbacks(locate);
		handler.post(locate);
		return 0;
	}

	public boolean isStarted() {
		return handler != null;
	}

	public void stop() {
		if (handler != null) {
			handler.removeCallbacks(locate);
			handler = null;
		}
	}
}
