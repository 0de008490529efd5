/*
 * Callback for PushManager.unRegisterPush that only logs whether unregistration worked, plus the
 * SDK message on failure.
 */
package cn.bratevel.gohealth.module.push;

import cn.bratevel.gohealth.v2.GoLog;

import com.tencent.android.tpush.XGIOperateCallback;

class UnregisterCallback implements XGIOperateCallback {

	@Override
	public void onSuccess(Object data, int flag) {
		GoLog.e("反注册成功！");
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		GoLog.e("反注册失败！ Message：" + msg);
	}
}
