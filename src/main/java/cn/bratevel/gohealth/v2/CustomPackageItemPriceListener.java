/*
 * Handles the price response for the package screen's selected items. If the screen is not
 * finishing, it closes the loading indicator and parses the JSON into an ItemPriceResponse. On
 * success with data, it opens the settle screen with the cart items and price data, then leaves.
 * On failure, it shows the server message and opens login when AccountManager reports the login
 * has timed out.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.responese.ItemPriceResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class CustomPackageItemPriceListener extends NoOpResponseListener {
    final CustomPackageActivityNew activity;

    CustomPackageItemPriceListener(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result) {
        super.onResponse(result);
        // The whole response is skipped once the screen is finishing, so no views or navigation
        // are touched after it is going away.
        if (!activity.getActivity().isFinishing()) {
            activity.closeLoading();
            ItemPriceResponse response = FastJsonUtil.fromJson(result,
                    ItemPriceResponse.class);
            if (response.isOk()) {
                ItemPriceData data = response.getData();
                // A success without data only closes the indicator and stays on the screen.
                if (data != null) {
                    Navigator.toSettleActivity(activity.getActivity(),
                            activity.testItemCart.getTestItems(), data);
                    activity.onBackPressed();
                }
            } else {
                activity.showTip(response.getMsg());
                if (AccountManager.isLoginOvertime(activity.getActivity(),
                        response)) {
                    Navigator.toLoginActiviy(activity.getActivity());
                }
            }
        }
    }
}
