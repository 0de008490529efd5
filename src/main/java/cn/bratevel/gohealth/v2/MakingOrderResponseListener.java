/*
 * Handles the order request's JSON reply by parsing it with Gson into a MakingOrderResponse. On
 * success it opens the purchase confirmation screen with the returned receipt. On failure it sends
 * the user to login when the response indicates a login timeout, and then shows the server
 * message. Nothing happens while the activity is finishing.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.MakingOrderResponse;

import com.google.gson.Gson;

class MakingOrderResponseListener extends NoOpResponseListener {
    final ProductDetailActivityNew activity;

    MakingOrderResponseListener(ProductDetailActivityNew activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String json) {
        super.onResponse(json);
        if (!activity.isFinishing()) {
            activity.closeLoading();
            MakingOrderResponse response = new Gson().fromJson(json, MakingOrderResponse.class);
            if (response.isOk()) {
                Receipt receipt = response.getData().getReceipt();
                Navigator.toPurchaseConfirmActivity(activity.getActivity(), receipt);
            } else {
                if (AccountManager.isLoginOvertime(activity.getActivity(), response)) {
                    Navigator.toLoginActiviy(activity.getActivity());
                }
                // The tip is shown even after redirecting to login.
                activity.showTip(response.getMsg());
            }
        }
    }
}
