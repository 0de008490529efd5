/*
 * Fills the coupon detail screen with the products from a product-list request. After the base
 * handling and a finishing check, it hides the loading indicator and parses the JSON into a
 * ProductListResponse. On success it sets the scope label, shows or hides the footer bar according
 * to showResult, and appends one product view per returned item. On failure it only shows the
 * server message.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ProductListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

class CouponProductsResponseListener extends NoOpResponseListener {
    final   CouponDetailActivity                    activity;
    /**
     * Fixed at construction. It decides whether the footer bar is visible and is also passed to
     * each addProductView call.
     */
    private final   boolean                         showResult;

    CouponProductsResponseListener(CouponDetailActivity activity, boolean showResult) {
        super();
        this.activity    = activity;
        this.showResult  = showResult;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        if(activity.isFinishing())
            return;

        GoLog.logError("test", "response = " + response);
        activity.closeLoading();

        // The label and the product views are built only after the loading indicator is closed, so
        // a parse or view error does not leave it spinning.
        ProductListResponse resp = FastJsonUtil.fromJson(response, ProductListResponse.class);
        // For the label, a non-empty include list takes priority, and the exclude list is checked
        // only when there is none. If both are null or empty, the label keeps whatever visibility
        // the layout gave it.
        if(resp.isOk()) {
            // 设置优惠券适用范围标签
            if(activity.coupon.getIncludeProductionIds() != null && activity.coupon.getIncludeProductionIds().length > 0) {
                ((TextView) activity.findViewById(R.id.text)).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.text)).setText("适用以下产品");
            }
            else if(activity.coupon.getExcludeProductionIds() != null && activity.coupon.getExcludeProductionIds().length > 0) {
                ((TextView) activity.findViewById(R.id.text)).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.text)).setText("不适用以下产品");
            }

            // 构造适用产品列表
            if(showResult)
                activity.footerBar.setVisibility(View.VISIBLE);
            else
                activity.footerBar.setVisibility(View.GONE);

            final ArrayList<Production> list = resp.getData().getProductions();
            // A null or empty product list adds nothing. Views are appended to productList, not
            // replaced, so anything already in it stays.
            if(list != null && list.size() > 0)  {
                for(int i = 0; i < list.size(); i++)
                    activity.addProductView(activity.productList, list.get(i), showResult);
            }
        }
        else {
            activity.showTip(resp.getMsg());
        }
    }
}
