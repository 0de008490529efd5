// Stand-in for the WeChat SDK factory: it makes the stand-in API, WXApiStandIn.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(context, appId);
	}
}
