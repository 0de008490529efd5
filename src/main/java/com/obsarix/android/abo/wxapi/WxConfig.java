/*
 * Holds the WeChat app id that AppRegister and WXPayEntryActivity use for the WeChat API.
 */
package com.obsarix.android.abo.wxapi;

public class WxConfig {

	/**
	 * appid
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
