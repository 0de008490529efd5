package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.adapters.ReceiptAdapter;
import cn.bratevel.gohealth.controller.ActivityRouter;
import cn.bratevel.gohealth.data.Receipt;

/**
 * position indexes activity.receipts. Each entry is cast to Receipt, so the list must hold only
 * Receipt objects.
 */
class ReceiptActionCallback implements ReceiptAdapter.ReceiptActionListener {
    final NonPaymentOrderListActivity activity;

    ReceiptActionCallback(NonPaymentOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void actionPayment(int position) {
        //去支付
        ActivityRouter.toPurchaseConfirmActivity(activity.getActivity(), (Receipt) activity.receipts.get(position));
    }

    @Override
    public void actionCancel(int position) {
        // The activity does the actual cancelling.
        activity.cancelReceipt((Receipt) activity.receipts.get(position));
    }
}
