/*
 * Handles the server reply to placing a coupon order by parsing the JSON into a
 * MakingOrderResponse. A receipt in state 3 only shows a success tip, and any other state opens
 * the purchase confirmation screen with that receipt. Either way the detail screen is then left. A
 * failed reply shows the server message instead.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.MakingOrderResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

class CouponOrderResponseListener extends NoOpResponseListener {
    final   CouponDetailActivity    activity;

    CouponOrderResponseListener(CouponDetailActivity activity) {
        super();
        this.activity   = activity;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        GoLog.logError("test", "response = " + response);
        // Returns before any UI work once the activity is closing, because the loading indicator,
        // the tip and the navigation all go through it.
        if(activity.isFinishing()) return;

        activity.closeLoading();

        MakingOrderResponse resp = FastJsonUtil.fromJson(response, MakingOrderResponse.class);
        if(resp.isOk()) {
            Receipt receipt = resp.getData().getReceipt();
            if(receipt.getState() == 3)
                activity.showTip("使用优惠券支付成功");
            else
                Navigator.toPurchaseConfirmActivity(activity.getActivity(), receipt);
            // This runs after both receipt branches, so the detail screen closes whenever the
            // order succeeds.
            activity.onBackPressed();
        }
        else {
            // When the login has timed out, the login screen is opened as well, and the server
            // message is still shown afterwards.
            if(AccountManager.isLoginOvertime(activity.getActivity(), resp))
                Navigator.toLoginActiviy(activity.getActivity());
            activity.showTip(resp.getMsg());
        }
    }
}
