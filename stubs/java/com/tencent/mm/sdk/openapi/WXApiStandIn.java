// Stand-in for the WeChat SDK API and the WeChat app behind it. It is billing, so it never pays:
// sendReq of a PayReq answers as WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity
// with the answer in the intent, and that answer is errCode ERR_USER_CANCEL ("user cancelled").
// handleIntent reads such an intent back into a PayResp for the handler. Nothing in the program
// changes the answer; only test code may, through the field payAnswer (reflection).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {

	private static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

	private final Context context;
	private String appId;

	WXApiStandIn(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	/** The stand-in plays an installed WeChat that supports payments. */
	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		PayReq pay = (PayReq) req;
		int answer = payAnswer;
		Intent intent = new Intent()
				.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra(EXTRA_COMMAND, PayReq.COMMAND_PAY_BY_WX)
				.putExtra(EXTRA_ERR_CODE, answer)
				.putExtra(EXTRA_ERR_STR, answer == BaseResp.ErrCode.ERR_OK ? null : "user cancelled")
				.putExtra(EXTRA_TRANSACTION, pay.transaction)
				.putExtra(EXTRA_PREPAY_ID, pay.prepayId)
				.putExtra(EXTRA_EXT_DATA, pay.extData);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != PayReq.COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
		resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
		handler.onResp(resp);
		return true;
	}
}
