// Stand-in for the WeChat SDK payment answer handed to the app's WXPayEntryActivity.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;
	public String extData;

	@Override
	public int getType() {
		return PayReq.COMMAND_PAY_BY_WX;
	}
}
