/*
 * Receives pay and cancel actions from the order list adapter by row position and looks up the
 * Receipt at that index in the activity's receipts. Pay opens purchase confirmation with it, and
 * cancel asks the activity to cancel it. The position must be a valid index into receipts.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.module.mine.nonpayment.adapter.OrderListAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Receipt;

class ReceiptActionCallback implements OrderListAdapter.ReceiptActionListener {
    final NonPaymentOrderListActivity activity;

    ReceiptActionCallback(NonPaymentOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void actionPayment(int position) {
        //去支付
        Navigator.toPurchaseConfirmActivity(activity.getActivity(), (Receipt) activity.receipts.get(position));
    }

    @Override
    public void actionCancel(int position) {
        activity.cancelReceipt((Receipt) activity.receipts.get(position));
    }
}
