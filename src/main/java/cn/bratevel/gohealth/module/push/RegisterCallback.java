/*
 * Registration callback used by both registerPush overloads: on success it reads the device token
 * from XGPushConfig and hands it to PushManager.sendTokenToServer; failures are only logged.
 */
package cn.bratevel.gohealth.module.push;

import android.content.Context;

import cn.bratevel.gohealth.v2.GoLog;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;

class RegisterCallback implements XGIOperateCallback {
	private final Context context;
	
	RegisterCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(Object data, int flag) {
		GoLog.e("registerPush:注册成功！ Token：" + XGPushConfig.getToken(context));
		// The token is read again here; a null token makes sendTokenToServer log an error instead
		// of sending.
		PushManager.sendTokenToServer(context, XGPushConfig.getToken(context));
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		GoLog.e("registerPush:注册失败！ Message：" + msg);
	}
}
