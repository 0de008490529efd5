/*
 * Runs an Alipay payment for one order string off the caller's thread. It then sends the SDK's
 * result string to the given handler as a message with what = 1. If there is no order string or no
 * handler, it does nothing and sends no message.
 */
package cn.bratevel.gohealth.module.payment.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AliPayTask implements Runnable {

	private final Activity activity;

	private final String orderInfo;

	private final Handler handler;

	AliPayTask(String orderInfo, Handler handler, Activity activity) {
		this.orderInfo = orderInfo;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Without a handler the result would have nowhere to go, so nothing is attempted.
		if (orderInfo != null && handler != null) {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(activity);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(orderInfo, true);

			// what = 1 tells the handler that this message carries a payment result.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
