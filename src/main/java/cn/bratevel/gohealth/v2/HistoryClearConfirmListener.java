/*
 * Confirms clearing the purchase history. It clears the stored buy list, marks the screen's result
 * as OK, then leaves.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
import android.content.DialogInterface;

import cn.bratevel.gohealth.manager.BuyHistoryManager;

class HistoryClearConfirmListener implements DialogInterface.OnClickListener {
    final CustomPackageHistoryActivity activity;

    HistoryClearConfirmListener(CustomPackageHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BuyHistoryManager.clearBuyList(activity.getActivity());
        // The result is set before leaving so that it goes out with the closing screen.
        activity.setResult(Activity.RESULT_OK);
        activity.onBackPressed();
    }
}
