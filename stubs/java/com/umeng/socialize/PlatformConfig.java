// Stand-in for the Umeng share SDK platform keys: it records which platforms were set up.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
		UMShareAPI.record("setWeixin " + appId);
	}

	public static void setQQZone(String appId, String appKey) {
		UMShareAPI.record("setQQZone " + appId);
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
		UMShareAPI.record("setSinaWeibo " + appKey);
	}
}
