/*
 * Receives WeChat payment results. onCreate and onNewIntent hand the intent to the WeChat API,
 * which calls back onResp with the result. onResp may record success in the paid field and notify
 * PayNavigator, and then closes the screen through onBackPressed. onBackPressed reads paid to
 * decide whether the caller gets RESULT_OK, so paid must be set before that call.
 */
package com.obsarix.android.abo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.module.payment.helper.PayNavigator;
import cn.bratevel.gohealth.NewsManager;

import com.obsarix.android.abo.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private TextView resultText;
	private boolean paid;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultText = (TextView) findViewById(R.id.result_text);
        
    	api = WXAPIFactory.createWXAPI(this, WxConfig.APP_ID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent when this activity instance is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK and ERR_COMM notify PayNavigator. Every result, including a cancel, closes
		// the activity.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			NewsManager.getInstance().addNewMsg(2);
			// This flag has to be set before the onBackPressed call at the end of onResp, because
			// that call reads it to choose the result.
			paid = true;
			PayNavigator.paySuccess(this);
			break;
		case BaseResp.ErrCode.ERR_COMM:
			PayNavigator.payFailed(this);
			break;
		default:
			break;
		}
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// When paid is false, no result is set, so the caller receives RESULT_CANCELED.
		if (paid) {
			setResult(Activity.RESULT_OK);
		}
		super.onBackPressed();
	}

	/**
	 * 将支付结果码转换为提示文字
	 */
	private String describePayResult(int result) {
		// Codes other than those listed give an empty string. The success and failure cases also
		// notify PayNavigator.
		String describeRet = "";
		switch (result) {
		case BaseResp.ErrCode.ERR_OK:
			describeRet = "支付成功";
			PayNavigator.paySuccess(this);
			break;
		case 1:
			describeRet = "支付取消";
			break;
		case BaseResp.ErrCode.ERR_COMM:
			describeRet = "支付失败";
			PayNavigator.payFailed(this);
			break;
		default:
			break;
		}
		return describeRet;
	}
	
	/**
	 * This view click handler closes the screen the same way as the back key, so the paid result
	 * still applies.
	 */
	public void onOk(View v) {
		onBackPressed();
	}
}
