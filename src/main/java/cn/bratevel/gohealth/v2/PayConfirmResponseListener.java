/*
 * Handles the reply to a payment confirmation. While the activity is open, it hides the loading
 * state and parses the body. On success it shows a tip, sets RESULT_OK and backs out, so the
 * caller receives the confirmed result. Otherwise it shows the server's message and keeps the
 * screen open.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;

class PayConfirmResponseListener extends NoOpResponseListener {

    final PurchaseConfirmActivity activity;

    PayConfirmResponseListener(PurchaseConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result) {
        super.onResponse(result);
        if (!activity.isFinishing()) {
            activity.closeLoading();
            BasicResponse response = FastJsonUtil.fromJson(result, BasicResponse.class);
            if (response.isOk()) {
                activity.showTip(R.string.purchase_confirm_pay_success);
                activity.setResult(Activity.RESULT_OK);
                activity.onBackPressed();
            } else {
                activity.showTip(response.getMsg());
            }
        }
    }

}
