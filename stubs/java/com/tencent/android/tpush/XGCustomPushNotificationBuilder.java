// Stand-in for the Tencent XG push SDK notification style builder: it only keeps the values set on it
// (the stand-in posts no notifications).
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {

	private Uri sound;
	private int defaults;
	private int flags;

	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGCustomPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}
}
