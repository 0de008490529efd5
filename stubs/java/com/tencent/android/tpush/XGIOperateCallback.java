// Stand-in for the Tencent XG push SDK callback of an operation (register, unregister): the stand-in
// XGPushManager answers it on the main thread.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
