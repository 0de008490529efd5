/*
 * Handles the reply to the receipt request sent by ServiceFeeDialogListener for one row position.
 * It logs the reply and stores the position as the adapter's choiceIndex. Unless the activity is
 * finishing, it then closes loading and parses the reply with Gson. Success opens purchase
 * confirmation with the receipt. Failure shows the server message as a tip, and also opens login
 * when AccountManager reports an expired login.
 */
package cn.bratevel.gohealth.adapters;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.MakingOrderResponse;
import cn.bratevel.gohealth.v2.GoLog;
import cn.bratevel.gohealth.v2.BookableProductionActivity;

import com.google.gson.Gson;

class ReceiptResponseListener extends NoOpResponseListener {
    final ServiceFeeDialogListener parentListener;
    private final int index;

    ReceiptResponseListener(ServiceFeeDialogListener parentListener, int index) {
        this.parentListener = parentListener;
        this.index = index;
    }

    @Override
    public void onResponse(String arg0) {
        super.onResponse(arg0);
        GoLog.logError("response = " + arg0);
        // This runs before the finishing check and before the reply is parsed, so choiceIndex
        // changes for failed replies and for replies that arrive while the activity is closing.
        parentListener.adapter.choiceIndex = index;
        GoLog.logError("adapter choiceIndex = " + parentListener.adapter.choiceIndex);
        // The context is cast to BookableProductionActivity, so the adapter must live in that
        // activity.
        if (!((BookableProductionActivity) parentListener.adapter.context).isFinishing()) {
            ((BookableProductionActivity) parentListener.adapter.context).closeLoading();
            MakingOrderResponse makingResponse = new Gson().fromJson(arg0, MakingOrderResponse.class);
            if (makingResponse.isOk()) {
                Receipt receipt = makingResponse.getData().getReceipt();
                Navigator.toPurchaseConfirmActivity(parentListener.adapter.context, receipt);
            } else {
                if (AccountManager.isLoginOvertime(parentListener.adapter.context, makingResponse)) {
                    Navigator.toLoginActiviy(parentListener.adapter.context);
                }
                ((BookableProductionActivity) parentListener.adapter.context).showTip(makingResponse.getMsg());
            }
        }
    }
}
