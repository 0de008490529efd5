/*
 * Handles payment messages on the Looper given at construction, so its calls into the activity run
 * on that Looper's thread. A message with what 1 carries a raw result string, which PayResult
 * turns into a status. A message with what 2 shows its object in a short toast, and other values
 * are ignored.
 */
package cn.bratevel.gohealth.v2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bratevel.gohealth.module.payment.helper.PayNavigator;
import cn.bratevel.gohealth.module.payment.alipay.PayResult;

/**
 * 结果处理Handler
 */
class PayResultHandler extends Handler {

    final PurchaseConfirmActivity activity;

    PayResultHandler(PurchaseConfirmActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // For what 1, msg.obj must be a String or the cast throws.
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only the success case backs out of the screen; the pending and failure cases
                    // leave it open after notifying PayNavigator.
                    PayNavigator.paySuccess(activity);
                    activity.onBackPressed();
                } else {
                    // “8000”代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                       PayNavigator.paying(activity);
                    } else {
                        // 其他值判断为支付失败
                        PayNavigator.payFailed(activity);
                    }
                }
                break;
            }
            case 2: {
                Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
