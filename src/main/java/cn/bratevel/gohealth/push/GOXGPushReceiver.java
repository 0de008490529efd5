/*
 * Receives XG push callbacks. onTextMessage parses the custom content into a PushMessageResponse
 * whose c field is a numeric code and whose d field is JSON data; PushManager splits c into type
 * and order, and for system-type pushes the order selects a data class and the matching
 * NotificationHelper builder, with ORDER_LOGOUT also signing the user out. Custom content without
 * a code is passed to ImMessageManager. The other overrides only log what the SDK reports.
 */
package cn.bratevel.gohealth.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.im.manager.ImMessageManager;
import cn.bratevel.gohealth.module.push.PushManager;
import cn.bratevel.gohealth.NotificationHelper;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.data.PushGoodsMessage;
import cn.bratevel.gohealth.data.PushLogoutMessage;
import cn.bratevel.gohealth.data.PushMessageResponse;
import cn.bratevel.gohealth.data.PushPopupMessage;
import cn.bratevel.gohealth.data.PushProductMessage;
import cn.bratevel.gohealth.data.PushServiceMessage;
import cn.bratevel.gohealth.data.PushSystemBrocastMessage;
import cn.bratevel.gohealth.data.PushSystemErrorMessage;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送接收者
 */
public class GOXGPushReceiver extends XGPushBaseReceiver {
	public static final String TAG = "MyXGPushBaseReceiver";
	
	/**
	 * Handles pass-through text messages. Custom content that carries no code (a chat message) goes
	 * on to the IM side. A code's message is dropped without a notification when its data
	 * string is empty or its type is other than PUSH_TYPE_SYSTEM.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if(context == null || message == null) {
			return;
		}
		String title = message.getTitle();
		// A null result or an empty c field sends the message to the chat branch below.
		PushMessageResponse response = FastJsonUtil.fromJson(message.getCustomContent(), PushMessageResponse.class);
		if(response == null || TextUtils.isEmpty(response.getC())) {
			// A chat push, as module/push/GOXGPushReceiver handed it on (that copy stays out of the
			// build: one receiver). Errors in the payload are printed and go no further.
			if(!TextUtils.isEmpty(message.getCustomContent())) {
				try {
					// Chat handling gets the title, the plain content and the raw custom content
					// JSON string.
					ImMessageManager.handleXGMsg(context, title, message.getContent(), message.getCustomContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			String code = response.getC();
			// Example: c = "00010003" gives type 1 (PUSH_TYPE_SYSTEM) and order 3 (ORDER_LOGOUT),
			// which reaches the logout branch; a code under 8 characters gives order -1 and
			// matches no branch.
			int type = PushManager.getPushType(code);
			int order = PushManager.getPushOrderType(code);
			String dataJson = response.getD();
			// This guard also covers ORDER_LOGOUT: a logout push with an empty d does not sign the
			// user out.
			if(!TextUtils.isEmpty(dataJson)) {
				switch (type) {
					// 系统消息
					case PushManager.PUSH_TYPE_SYSTEM:
						if(order == PushManager.ORDER_SYSTEM_BROADCAST) {
							PushSystemBrocastMessage brocastMessage = FastJsonUtil.fromJson(dataJson, PushSystemBrocastMessage.class);
							if(brocastMessage != null) {
								NotificationHelper.createSystemBrocastNotification(context, title, brocastMessage.msg);
							}
						} else if(order == PushManager.ORDER_SYSTEM_ERROR) {
							PushSystemErrorMessage errorMessage = FastJsonUtil.fromJson(dataJson, PushSystemErrorMessage.class);
							if(errorMessage != null) {
								NotificationHelper.createSystemErrorNotification(context, title, errorMessage.msg, errorMessage.code);
							}
						} else if(order == PushManager.ORDER_LOGOUT) {
							// Sign-out runs before d is parsed, so it happens even when the data
							// cannot be read; only the notification depends on a parsed message.
							AccountManager.logout(context);
							PushLogoutMessage logoutMessage = FastJsonUtil.fromJson(dataJson, PushLogoutMessage.class);
							if(logoutMessage != null) {
								NotificationHelper.createLogoutNotification(context, title, logoutMessage.msg);
							}
						} else if(order == PushManager.ORDER_SERVICE) {
							// Reads response.getD() again, the same string as dataJson.
							PushServiceMessage serviceMessage = FastJsonUtil.fromJson(response.getD(), PushServiceMessage.class);
							if(serviceMessage != null) {
								NotificationHelper.createServiceChangeNotification(context, serviceMessage.id, serviceMessage.state, title, serviceMessage.msg);
							}
						} else if(order == PushManager.ORDER_GOODS) {
							PushGoodsMessage goodsMessage = FastJsonUtil.fromJson(response.getD(), PushGoodsMessage.class);
							if(goodsMessage != null) {
								NotificationHelper.createGoodsChangeNotification(context, goodsMessage.getId(), goodsMessage.state, title, goodsMessage.msg);
							}
						} else if(order == PushManager.ORDER_POPUP) {
							PushPopupMessage popupMessage = FastJsonUtil.fromJson(dataJson, PushPopupMessage.class);
							if(popupMessage != null) {
								// Besides its id, the popup notification also carries the type
								// field from the data.
								NotificationHelper.createPopupNotification(context, popupMessage.type, popupMessage.id, title, popupMessage.msg);
							}
						} else if(order == PushManager.ORDER_PRODUCT) {
							PushProductMessage productMessage = FastJsonUtil.fromJson(dataJson, PushProductMessage.class);
							if(productMessage != null) {
								NotificationHelper.createProductNotification(context, productMessage.id, title, productMessage.msg);
							}
						}
						// Orders other than the seven above reach this point with no action.
						break;
					// Every other type, including PUSH_TYPE_GOODS, PUSH_TYPE_SERVICE and the -1
					// from a bad code, is ignored.
					default:
						break;
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
		// Only logs the shown result in its string form.
		GoLog.e(TAG, "=====================onNotifactionShowedResult=====================");
		GoLog.d(TAG, result.toString());
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// No log is written when context is null.
		if (context == null) {
			return;
		}
		String content = "";
		// errorCode 0 counts as success; any other value is logged as the failure code.
		if (errorCode == 0) {
			content += "反注册成功！";
		} else {
			content += "反注册失败：" + errorCode;
		}
		GoLog.e(TAG, "=====================onNotifactionShowedResult=====================");
		GoLog.d(TAG, content);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String content = "";
		// The tag name is logged in quotes with either the success text or the error code.
		if (errorCode == 0) {
			content += "\"" + tagName + "\"设置成功";
		} else {
			content += "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		GoLog.e(TAG, "=====================onSetTagResult=====================");
		GoLog.d(TAG, content);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String content = "";
		if (errorCode == 0) {
			content += "\"" + tagName + "\"删除成功";
		} else {
			content += "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		GoLog.e(TAG, "=====================onDeleteTagResult=====================");
		GoLog.d(TAG, content);
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
		//获取通知点击返回结果
		if (context == null || result == null) {
			return;
		}
		String content = "";
		// Action type 0 is a tap in the notification bar and 2 is a dismissal; any other type
		// leaves content empty. The text is only logged: no activity is opened here.
		if (result.getActionType() == 0L) {
			//通知在通知栏被点击
			content += "点击通知，打开对应的Activity处理";
		} else if (result.getActionType() == 2L) {
			//通知被清除
			content += "通知被删除，看是否要设置标签重新发送通知？";
		}

		//获取自定义key-value
		String customContent = result.getCustomContent();
		GoLog.e(TAG, "=====================onNotifactionClickedResult=====================");
		GoLog.d(TAG, content);
		// The custom key-value content is logged as a raw string and not parsed.
		GoLog.d(TAG, customContent);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
		// Returns before logging when result is null, even though errorCode alone would say
		// whether registration worked.
		if (context == null || result == null) {
			return;
		}
		String content = "";
		if (errorCode == 0) {
			// The result object is turned into text through its toString().
			content += (result + "注册成功");
		} else {
			content += (result + "注册失败，错误码：" + errorCode);
		}

		GoLog.e(TAG, "=====================onRegisterResult=====================");
		GoLog.d(TAG, content);
	}
}
