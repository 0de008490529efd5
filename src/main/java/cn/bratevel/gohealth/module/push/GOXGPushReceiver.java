/*
 * Receives callbacks from the Tencent XG push SDK, which calls these overrides when registration,
 * tag changes, notification display or clicks, and pass-through messages complete. All handlers
 * return early when the context is null. Most of them only build a readable result line from the
 * error code and write it to GoLog. The pass-through handler also forwards title, content and
 * custom JSON to ImMessageManager.handleXGMsg, which is the only path here that acts on a message.
 */
package cn.bratevel.gohealth.module.push;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.im.manager.ImMessageManager;
import cn.bratevel.gohealth.v2.GoLog;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class GOXGPushReceiver extends XGPushBaseReceiver {

	/**
	 * Used as the log tag in every callback of this receiver.
	 */
	public static final String TAG = "MyXGPushBaseReceiver";
	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// An error code of 0 is treated as success; any other value is logged together with the
		// code.
		if (errorCode == 0) {
			text = text + "反注册成功！";
		} else {
			text = "反注册失败：" + errorCode;
		}
		GoLog.e(TAG,
				"=====================onNotifactionShowedResult=====================");
		GoLog.d(TAG, text);
	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		GoLog.e(TAG,
				"=====================onSetTagResult=====================");
		GoLog.d(TAG, text);
	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		GoLog.e(TAG,
				"=====================onDeleteTagResult=====================");
		GoLog.d(TAG, text);
	}


	/*
	 * 通知单击的处理
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult clickedResult) {
		if (context == null || clickedResult == null) {
			return;
		}
		String text = "";
		// Action types other than 0 and 2 leave text empty, so an empty line is logged before the
		// custom content.
		if (clickedResult.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = text + "点击通知，打开对应的Activity处理";
		} else if (clickedResult.getActionType() == 2L) {
			// 通知被清除
			text = text + "通知被删除，看是否要设置标签重新发送通知？";
		}

		String customContent = clickedResult.getCustomContent();
		GoLog.e(TAG,
				"=====================onNotifactionClickedResult=====================");
		GoLog.d(TAG, text);
		GoLog.d(TAG, customContent);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			// The register result object is concatenated through its toString, so the logged line
			// shows whatever that method prints.
			text = message + "注册成功";
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		GoLog.e(TAG,
				"=====================onRegisterResult=====================");
		GoLog.d(TAG, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}
		GoLog.e(TAG,
				"=====================用户端onTextMessage=====================");
		String text = "getTitle的内容：" + message.getTitle();
		GoLog.e(TAG, text);
		text = "getContent的内容：" + message.getContent();
		GoLog.e(TAG, text);
		text = "getCustomContent的内容：" + message.getCustomContent();

		GoLog.e(TAG, text);
		// 获取自定义key-value
		String title = message.getTitle();
		String content = message.getContent();
		String json = message.getCustomContent();
		// Messages without custom content are only logged; a title and content alone are not
		// handed on.
		if(TextUtils.isEmpty(json)) {
			return;
		}
		// Any exception from the message handling is caught and printed, so it does not propagate
		// out of the SDK callback.
		try {
			ImMessageManager.handleXGMsg(context, title, content, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
