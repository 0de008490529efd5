// Stand-in for the WeChat SDK payment request (the fields the app fills from the server's payment info).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	/** The SDK's command type of a payment. */
	public static final int COMMAND_PAY_BY_WX = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return COMMAND_PAY_BY_WX;
	}
}
