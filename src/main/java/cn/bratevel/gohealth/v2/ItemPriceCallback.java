/*
 * Applies a per-row price response unless the host is finishing. It closes loading, parses the
 * JSON with FastJsonUtil and, on success with data, updates the row's price and price views before
 * refreshing the activity total. A success without data leaves the row untouched and the total
 * unrefreshed. On a failed result it shows the server message and may send the user to login.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.responese.ItemPriceResponse;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;

class ItemPriceCallback extends NoOpResponseListener {
    final ProductionSettleActivity activity;
    private final ReceiptItem receiptItem;
    private final TextView descView;
    private final TextView totalPriceView;

    ItemPriceCallback(ProductionSettleActivity activity, ReceiptItem receiptItem, TextView descView, TextView totalPriceView) {
        this.activity = activity;
        this.receiptItem = receiptItem;
        this.descView = descView;
        this.totalPriceView = totalPriceView;
    }

    @Override
    public void onResponse(String s) {
        super.onResponse(s);
        if (activity.getActivity().isFinishing()) {
            return;
        }
        activity.closeLoading();
        ItemPriceResponse response = FastJsonUtil.fromJson(s, ItemPriceResponse.class);
        if (response.isOk()) {
            ItemPriceData data = response.getData();
            if (data != null) {
                // A row tied to a product gets the product's discount price plus the returned
                // price (for example 80.0 + 20.0 = 100.0) and keeps its old description. A row
                // without a product takes the returned price and description as they are.
                if (receiptItem.getProduction() != null) {
                    receiptItem.setPrice(receiptItem.getProduction().getDiscountPrice() + data.getPrice());
                } else {
                    receiptItem.setPrice(data.getPrice());
                    receiptItem.setPriceDesc(data.getDesc());
                    // An empty description hides the description view, and a non-empty one shows
                    // it with the text.
                    if (!receiptItem.getPriceDesc().isEmpty()) {
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(receiptItem.getPriceDesc());
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                }
                // The row's total view is rewritten in both branches, formatted through the
                // purchase_order_total_price string.
                totalPriceView.setText(activity.getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(receiptItem.getPrice())));
                activity.refreshTotal();
            }
        } else {
            activity.showTip(response.getMsg());
            if (AccountManager.isLoginOvertime(activity.getActivity(), response)) {
                Navigator.toLoginActiviy(activity.getActivity());
            }
        }

    }


}
