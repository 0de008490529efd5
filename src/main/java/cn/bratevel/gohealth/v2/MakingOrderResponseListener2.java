/*
 * Handles the server reply to placing an order. While the activity is open, it hides the loading
 * state and parses the body. A successful reply stores the receipt on the activity, then either
 * backs out at once or starts payment according to paymentMethod. A failed reply may send the user
 * to login and shows the server message.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.NewsManager;
import cn.bratevel.gohealth.module.payment.helper.PayNavigator;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.MakingOrderResponse;
import cn.bratevel.gohealth.responese.PaymentInfoResponse;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class MakingOrderResponseListener2 extends NoOpResponseListener {

    final PurchaseConfirmActivity activity;

    MakingOrderResponseListener2(PurchaseConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result) {
        super.onResponse(result);
        if (!activity.isFinishing()) {
            activity.closeLoading();
            MakingOrderResponse response = FastJsonUtil.fromJson(result, MakingOrderResponse.class);
            if (response.isOk()) {
                ReceiptData receiptData = response.getData();
                Receipt receipt = receiptData.getReceipt();
                // Saved before the branching, so the activity holds the receipt whether it returns
                // now or waits for a payment result.
                activity.saveReceipt(receipt);
                // 订单状态为3时无需唤起支付, 直接返回
                if (receipt.getState() == 3) {
                    NewsManager.getInstance().addNewMsg(2, receipt.getReceiptId());
                    activity.onBackPressed();
                } else {

                    // paymentMethod picks the route. 1 opens AliPay activity with the reply's
                    // form. 2 hands a query string and the activity's handler to payWithALIApp. 3
                    // passes the receipt's payment info to payWithWXApp. Any other value starts
                    // nothing and leaves the screen open.
                    if (activity.paymentMethod == 1) {
                        Navigator.toAliPayActivity(activity.getActivity(),receiptData.getAlipayForm());
                    } else if (activity.paymentMethod == 2) {
                        // 回应是Json字符串
                        PaymentInfoResponse response1 = FastJsonUtil.fromJson(result, PaymentInfoResponse.class);
                        // The body is parsed a second time as PaymentInfoResponse to reach the
                        // query string. If any level of that chain is null, no payment starts.
                        if (response1.getData() != null && response1.getData().getReceipt() != null && response1.getData().getReceipt().getPaymentInfo() != null) {
                            GoLog.logError("PurchaseConfirmActivity", "alipay = " + response1.getData().getReceipt().getPaymentInfo().getQuery_string());
                            PayNavigator.payWithALIApp(activity, response1.getData().getReceipt().getPaymentInfo().getQuery_string(), activity.handler);
                        }
                    } else if (activity.paymentMethod == 3) {

                        PayNavigator.payWithWXApp(activity, receipt.getPaymentInfo());
                    }
                }

            } else {
                // A login timeout opens the login screen, and the server message below is shown
                // either way.
                if (AccountManager.isLoginOvertime(activity.getActivity(), response)) {
                    Navigator.toLoginActiviy(activity.getActivity());
                }

                activity.showTip(response.getMsg());
            }
        }
    }
}
