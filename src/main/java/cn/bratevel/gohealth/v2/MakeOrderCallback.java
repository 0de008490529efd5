/*
 * Handles the order-creation response, and does nothing if the activity is already finishing. On
 * success it attaches the qualifying checked rows to the returned receipt and clears or records
 * those rows locally. It then either returns to the main screen when the receipt state is 3, or
 * opens purchase confirmation for the receipt and finishes this screen. On failure it may route to
 * login and then shows the server message.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.MakingOrderResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

class MakeOrderCallback extends NoOpResponseListener {
    final ProductionSettleActivity activity;

    MakeOrderCallback(ProductionSettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String s) {
        super.onResponse(s);
        if (activity.isFinishing()) {
            return;
        }
        activity.closeLoading();
        MakingOrderResponse response = FastJsonUtil.fromJson(s, MakingOrderResponse.class);
        if (response.isOk()) {
            Receipt receip = response.getData().getReceipt();

            // Walks checkedStates and receiptItems by the same index and skips checked rows whose
            // production id and item codes are both null or blank. For example, checked rows with
            // id "12", with codes "a,b", and with neither yield two items.
            ArrayList<ReceiptItem> items = new ArrayList<ReceiptItem>();
            for (int i = 0; i < activity.checkedStates.size(); i++) {
                if (activity.checkedStates.get(i)) {
                    ReceiptItem item = activity.receiptItems.get(i);
                    if ((item.getProductionId() != null && !item.getProductionId().trim().isEmpty())
                            || (item.getItemCodes() != null && !item.getItemCodes().trim().isEmpty())) {
                        items.add(item);
                    }
                }
            }
            receip.setReceiptItems(items);
            // A row with a non-blank production id is deleted from ShopCarManager; otherwise a
            // row with item codes is recorded in BuyHistoryManager.
            for (ReceiptItem item : items) {
                if (item.getProductionId() != null && !item.getProductionId().trim().isEmpty()) {
                    ShopCarManager.delete(activity.getActivity(), item.getProductionId());
                } else if (item.getItemCodes() != null) {
                    BuyHistoryManager.addRecord(activity.getActivity(), item);
                }
            }

            GoLog.e("receip.getState() = " + receip.getState());

            // State 3 shows a success tip and brings MainFragmentActivity forward with CLEAR_TOP
            // and SINGLE_TOP; this branch does not call finish on the settle screen.
            if (receip.getState() == 3) {
                activity.showTip("支付成功！");
                Intent intent = new Intent(activity.getActivity(), MainFragmentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } else {
                Navigator.toPurchaseConfirmActivity(activity.getActivity(), receip);
                activity.finish();
            }
        } else {
            if (AccountManager.isLoginOvertime(activity.getActivity(), response)) {
                Navigator.toLoginActiviy(activity.getActivity());
            }
            activity.showTip(response.getMsg());
        }

    }
}
