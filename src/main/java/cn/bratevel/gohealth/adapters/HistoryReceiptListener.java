/*
 * Handles the reply to the receipt request sent by HistoryDialogListener, reaching the context
 * through that listener's adapter. The reply string is parsed into MakingOrderResponse with
 * FastJsonUtil. On success the returned receipt is passed to the purchase confirmation screen.
 * Otherwise the user is sent to login only when AccountManager reports an expired login; any other
 * failure ends with nothing shown.
 */
package cn.bratevel.gohealth.adapters;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.MakingOrderResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class HistoryReceiptListener extends NoOpResponseListener {
    final HistoryDialogListener parentListener;

    HistoryReceiptListener(HistoryDialogListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onResponse(String arg0) {
        super.onResponse(arg0);
        MakingOrderResponse makingResponse = FastJsonUtil.fromJson(arg0, MakingOrderResponse.class);

        if (makingResponse.isOk()) {
            Receipt receipt = makingResponse.getData().getReceipt();
            Navigator.toPurchaseConfirmActivity(parentListener.adapter.context, receipt);
        } else {
            if (AccountManager.isLoginOvertime(parentListener.adapter.context, makingResponse)) {
                Navigator.toLoginActiviy(parentListener.adapter.context);
            }
        }
    }
}
