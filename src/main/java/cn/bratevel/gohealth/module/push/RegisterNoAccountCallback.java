/*
 * Callback for the "*" account registration in registerPushWithNotAccount; it only logs the result
 * and uploads no token.
 */
package cn.bratevel.gohealth.module.push;

import cn.bratevel.gohealth.v2.GoLog;

import com.tencent.android.tpush.XGIOperateCallback;

class RegisterNoAccountCallback implements XGIOperateCallback {

	@Override
	public void onSuccess(Object data, int flag) {
		GoLog.e("registerPush:注册成功！");
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		GoLog.e("registerPush:注册失败！ Message：" + msg);
	}
}
