/*
 * Shows one coupon passed in through the launch intent and, when the coupon limits which products
 * it covers, the matching products fetched through CouponPresenter2. onCreate fills the header
 * from the coupon, joins the include or exclude ids into one string and calls loadProducts, which
 * records whether the footer is wanted. onGetCouponProductsSuccess then adds one row per product,
 * each row holding its Production as the view tag. Only a state-1 coupon launched normally with an
 * include list gets checkable rows with quantity buttons. Every change there recomputes the footer
 * totals, and onConfirm checks the selection before createOrder sends the receipt request.
 */
package cn.bratevel.gohealth.module.mine.coupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.mine.coupon.presenter.CouponPresenter;
import cn.bratevel.gohealth.module.mine.coupon.presenter.CouponPresenter2;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailActivity extends BaseActivity implements CouponListView {

    /**
     * Values for the launch-type extra; only LAUNCH_NORMAL is tested below, and any other value
     * takes the read-only branch in onCreate.
     */
    public static final int LAUNCH_NORMAL = 0;
    public static final int LAUNCH_SELECT = 1;

    /**
     * Container whose children are the product rows; the check, total and order methods all read
     * selection state from these children and their Production tags.
     */
    private LinearLayout productList;

    /**
     * The same row views in the order they were added; createOrder walks this list rather than
     * productList's children.
     */
    private ArrayList<View> productViews;

    private LinearLayout footerBar;
    private TextView discountTotalPriceText; //优惠后总价
    private TextView totalPriceText; // 总价

    private Coupon coupon;
    @SuppressWarnings("unused")
    private int launchType;

    private CouponPresenter presenter;
    /**
     * Built in onCreate with a comma before each id, so ids 5 and 9 give ",5,9"; it stays empty
     * when the coupon has no product limits.
     */
    private String productionIds = ""; // 优惠券适用的商品
    /**
     * Set by loadProducts and read when products arrive; it decides both footer visibility and
     * whether rows get check boxes and quantity buttons.
     */
    private boolean showFooter;
    private TextView minPriceText;

    /**
     * The keys "coupon" and "lanchType" must match the ones onCreate reads, and onCreate reads the
     * coupon back with getSerializableExtra.
     */
    public static Intent actionCouponDetailAct(Context context, Coupon coupon, int launchType) {
        return new Intent(context, CouponDetailActivity.class)
                .putExtra("coupon", coupon)
                .putExtra("lanchType", launchType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_detail);
        setMiddleText("优惠券");
        this.coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        this.launchType = getIntent().getIntExtra("lanchType", LAUNCH_NORMAL);
        // Without a coupon the screen closes at once; the return matters because the presenter and
        // views are not set up yet.
        if (coupon == null) {
            onBackPressed();
            return;
        }
        // The presenter reports back through this activity's CouponListView methods.
        presenter = new CouponPresenter2(this, this);
        initViews();
        // Runs before any product rows exist, so the total is 0 and both footer amounts come out
        // as 0 for either coupon type.
        updateTotalPrice();
        // A minimum price of 0 or below means no threshold, so the hint is hidden.
        if (coupon.getMinPrice() <= 0) {
            minPriceText.setVisibility(View.GONE);
        } else {
            minPriceText.setText("满" + coupon.getMinPrice() + "元可用");
        }
        if (coupon.isExclusive()) {
            findViewById(R.id.isExclusive).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.isExclusive).setVisibility(View.GONE);
        }
        if (coupon.isSolo()) {
            findViewById(R.id.isSolo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.isSolo).setVisibility(View.GONE);
        }

        // Only a normal launch of a coupon in state 1 can become selectable. An include list then
        // loads checkable rows (showFooter true), while an exclude list loads display-only rows
        // listing products the coupon does not apply to. The include list wins when both lists are
        // non-empty.
        if (launchType == LAUNCH_NORMAL && coupon.getState() == 1) { // 如果是普通启动方式，则显示可编辑列表
            if (coupon.getIncludeProductionIds() != null && coupon.getIncludeProductionIds().length > 0) {
                for (int i = 0; i < coupon.getIncludeProductionIds().length; i++) {
                    productionIds += ",";
                    productionIds += coupon.getIncludeProductionIds()[i];
                }
                loadProducts(productionIds, true);
            } else if (coupon.getExcludeProductionIds() != null && coupon.getExcludeProductionIds().length > 0) {
                for (int i = 0; i < coupon.getExcludeProductionIds().length; i++) {
                    productionIds += ",";
                    productionIds += coupon.getExcludeProductionIds()[i];
                }
                loadProducts(productionIds, false);
            } else {
                // 不限制商品
                findViewById(R.id.text).setVisibility(View.GONE); //title不显示
                footerBar.setVisibility(View.GONE); //footer不显示
            }
        } else { // 已过期或已使用的都不能增加购买及结算
            // 已使用或已过期的优惠券，footer不显示
            if (coupon.getIncludeProductionIds() != null && coupon.getIncludeProductionIds().length > 0) {
                for (int i = 0; i < coupon.getIncludeProductionIds().length; i++) {
                    productionIds += ",";
                    productionIds += coupon.getIncludeProductionIds()[i];
                }
                loadProducts(productionIds, false);
            } else if (coupon.getExcludeProductionIds() != null && coupon.getExcludeProductionIds().length > 0) {
                for (int i = 0; i < coupon.getExcludeProductionIds().length; i++) {
                    productionIds += ",";
                    productionIds += coupon.getExcludeProductionIds()[i];
                }
                loadProducts(productionIds, false);
            } else {
                findViewById(R.id.text).setVisibility(View.GONE);
            }
            // Here the footer stays hidden whatever the lists hold, matching the false showFooter
            // passed to loadProducts above.
            footerBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the static header from the coupon and caches the footer views; it must run before
     * updateTotalPrice, which writes into those footer texts.
     */
    private void initViews() {
        productList = (LinearLayout) findViewById(R.id.list_product);
        minPriceText = (TextView) findViewById(R.id.minPrice);
        productViews = new ArrayList<>();
        TextView nameText = (TextView) findViewById(R.id.text_coupon_name);
        nameText.setText(coupon.getName());
        TextView priceText = (TextView) findViewById(R.id.text_coupon_price);
        // Type 1 shows money as whole yuan, so 20.5 displays as 20; other types treat money as the
        // paid rate and show it times ten, so 0.8 displays as 8 with the 折 label.
        if (coupon.getType() == 1) { //抵扣显示
            priceText.setText((int) coupon.getMoney() + "");
            findViewById(R.id.zhe).setVisibility(View.GONE);
            findViewById(R.id.yuan).setVisibility(View.VISIBLE);
        } else { //打折显示
            priceText.setText((int) (coupon.getMoney() * 10) + "");
            findViewById(R.id.yuan).setVisibility(View.GONE);
            findViewById(R.id.zhe).setVisibility(View.VISIBLE);
        }
        TextView expireTimeText = (TextView) findViewById(R.id.text_coupon_expireTime);
        expireTimeText.setText("有效期至" + DateUtils.showDate3(coupon.getExpireTime()));
        footerBar = (LinearLayout) findViewById(R.id.footer_bar);
        discountTotalPriceText = (TextView) findViewById(R.id.text_discount_total_price);
        totalPriceText = (TextView) findViewById(R.id.text_total_price);
        // The footer starts hidden and is shown only when products arrive with showFooter true.
        footerBar.setVisibility(View.GONE);
    }

    /**
     * Stores showFooter for the later onGetCouponProductsSuccess and shows the loading indicator
     * before asking for products matching the id string.
     */
    private void loadProducts(String productionIds, boolean showFooter) {
        this.showFooter = showFooter;
        showLoading();
        presenter.loadCouponProducts(productionIds);
    }

    /**
     * 点击确认
     */
    @SuppressWarnings("unused")
    public void onConfirm(View view) {
        // Checks run in order: at least one checked row, then the single-item rule for solo
        // coupons, then the minimum spend; the first failure shows its tip and no order is
        // created.
        if (hasCheckedProduct()) {
            if (isSoloProductSelected()) { //选中的商品必须单个
                if (isMinPriceReached()) { //必须达到最低消费
                    createOrder();
                } else {
                    showTip("优惠卷要消费" + coupon.getMinPrice() + "元以上才可以使用");
                }
            } else {
                showTip("只能选择单个产品");
            }
        } else {
            showTip("请先选择商品");
        }
    }

    /**
     * 判断是否选中的商品是单个(如果优惠券是单个单品)
     */
    private boolean isSoloProductSelected() {
        if (!coupon.isSolo()) { //优惠券未限制单品
            return true;
        }
        // Sums quantities, not rows, over checked rows: one row at count 2, or two rows at count 1
        // each, both give 2 and fail; only a total of exactly 1 passes.
        int count = 0;
        for (int i = 0; i < productList.getChildCount(); i++) {
            View view = productList.getChildAt(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            if (checkBox.isChecked()) { //选中商品
                Production product = (Production) view.getTag();
                count += product.getCount();
            }
        }
        if (count == 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否到达最低消费
     */
    private boolean isMinPriceReached() {
        // Uses discount price times count, the same sum as updateTotalPrice; with a minimum of
        // 100, two checked items at 45 each give 90 and fail, and a minimum of 0 always passes.
        float totalPrice = 0;
        for (int i = 0; i < productList.getChildCount(); i++) {
            View view = productList.getChildAt(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            if (checkBox.isChecked()) { //选中商品
                Production product = (Production) view.getTag();
                totalPrice += product.getDiscountPrice() * product.getCount();
            }
        }
        if (totalPrice >= coupon.getMinPrice()) { //价格已达到最低消费
            return true;
        }
        return false;
    }

    private boolean hasCheckedProduct() {
        // Every child of productList comes from addProductView, so each has a check_box to read.
        for (int i = 0; i < productList.getChildCount(); i++) {
            View view = productList.getChildAt(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            if (checkBox.isChecked()) { //有选中商品
                return true;
            }
        }
        return false;
    }

    /**
     * 更新商品总价
     */
    @SuppressWarnings("deprecation")
    private void updateTotalPrice() {
        // Sums discount price times count over checked rows; discountTotalPriceText gets the
        // amount taken off and totalPriceText the amount left to pay.
        float totalPrice = 0; //总价
        if (productList.getChildCount() > 0) {
            for (int i = 0; i < productList.getChildCount(); i++) {
                View view = productList.getChildAt(i);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
                if (checkBox.isChecked()) { //选中商品
                    Production product = (Production) view.getTag();
                    totalPrice += product.getDiscountPrice() * product.getCount();
                }
            }
        }
        // A type other than 1 or 2 leaves both footer texts unchanged.
        switch (coupon.getType()) {
            case 1:
                // Fixed deduction: the amount off is capped at the total, so money 20 with a total
                // of 15 shows 15 off and 0 to pay, while a total of 50 shows 20 off and 30 to pay.
                float buyTotalPrice = coupon.getMoney(); //抵扣另算
                if (coupon.getMoney() > totalPrice) {
                    buyTotalPrice = totalPrice;
                }
                discountTotalPriceText.setText(DateUtils.changeStrFromDouble(buyTotalPrice) + "元");
                totalPriceText.setText(DateUtils.changeStrFromDouble(totalPrice - coupon.getMoney() > 0 ? totalPrice - coupon.getMoney
                        () : 0) + "元");
                break;
            case 2:
                // money is the rate paid (0.8 shows 8折), so the deduction is the rest.
                float DiscountPrice = totalPrice * (1 - coupon.getMoney()); //折扣抵扣
                // With money 0.8 and a total of 100, 20 is taken off and 80 is left to pay.
                discountTotalPriceText.setText(DateUtils.changeStrFromDouble(DiscountPrice) + "元");
                totalPriceText.setText(DateUtils.changeStrFromDouble(totalPrice - DiscountPrice > 0 ? totalPrice - DiscountPrice : 0)
                        + "元");
                break;
        }

    }

    protected void createOrder() {
        // Sends only for a logged-in user; otherwise it shows a tip and opens login, and the
        // current selection stays as it is.
        if (UserManager.isUserLogin(getActivity())) {
            showLoading();
            // The request carries type 1, the checked items as a JSON array string of productionId
            // and count, and the coupon id under coupons; two units of product 7 give
            // [{"productionId":"7","count":2}].
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", 1);
            JSONArray array = new JSONArray();
            for (int i = 0; i < productViews.size(); i++) {
                View v = productViews.get(i);
                Production product = (Production) v.getTag();
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
                if (checkBox.isChecked()) {
                    // Checked rows with a null or blank id are left out of the array.
                    if (product.getId() == null || product.getId().trim().isEmpty()) {
                        continue;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("productionId", product.getId() == null ? "" : product.getId());
                        json.put("count", product.getCount());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(json);
                }
            }
            map.put("receiptItems", array.toString());
            map.put("coupons", coupon.getId());
            presenter.createReceiptOrder(map);
        } else {
            showTip(R.string.error_login_first);
            Navigator.toLoginActiviy(getActivity(), true);
        }
    }

    /**
     * Inflates one row, binds name, discount price and the first picture, and stores the
     * Production as the view tag that every total, check and order method reads back.
     */
    private void addProductView(LinearLayout listView, Production product, boolean showFooter) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.v2_coupon_detail_product_item, null);
        TextView titleText = (TextView) view.findViewById(R.id.text_title);
        TextView priceText = (TextView) view.findViewById(R.id.text_price);
        titleText.setText(product.getName());
        priceText.setText("￥" + product.getDiscountPrice());
        view.setTag(product);
        RoundedLocalImageView localImageView = (RoundedLocalImageView) view.findViewById(com.obsarix.chat.R.id.image);
        localImageView.setDefaultImageResId(R.drawable.blank_blank);
        localImageView.setErrorImageResId(R.drawable.blank_blank);
        ArrayList<Picture> pictures = product.getPictures();
        if (pictures != null && !pictures.isEmpty()) {
            localImageView.loadImage(pictures.get(0).getUrl());
        } else {
            localImageView.loadImage("http://error");
        }
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_product);
        final TextView productNumberText = (TextView) view.findViewById(R.id.text_number);
        // Selectable rows reset the product's count to 1 and start unchecked; tapping anywhere on
        // the row toggles the box and recomputes the totals.
        if (showFooter) {
            productNumberText.setText("1"); //默认1
            checkBox.setChecked(false); //默认不选中
            product.setCount(1);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.toggle();
                    updateTotalPrice();
                }
            });
            Button reduceButton = (Button) view.findViewById(R.id.text_reduce);
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 减少一件
                    Production product = (Production) view.getTag();
                    int count = product.getCount();
                    // The count never drops below 1, so tapping minus at 1 leaves it at 1.
                    if (count > 1) {
                        count--;
                    }
                    productNumberText.setText(String.valueOf(count));
                    product.setCount(count);
                    updateTotalPrice();
                }
            });
            Button addButton = (Button) view.findViewById(R.id.text_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 添加一件
                    Production product = (Production) view.getTag();
                    int count = product.getCount();
                    // No upper bound is applied to the count.
                    count++;
                    productNumberText.setText(String.valueOf(count));
                    product.setCount(count);
                    updateTotalPrice();
                }
            });
        } else {
            // Display-only rows hide the check box and quantity controls, so the user cannot
            // select them.
            checkBox.setVisibility(View.GONE); //选择按钮隐藏
            view.findViewById(R.id.num_layout).setVisibility(View.GONE); //num layout布局隐藏
        }
        // Each row goes both into the container and into productViews, keeping the two in the same
        // order.
        listView.addView(view);
        productViews.add(view);
    }

    @Override
    public void startLoading() {
        showLoading();
    }

    @Override
    public void stopLoading() {
        closeLoading();
    }

    @Override
    public void onFailed(String msg, int status) {
        showTip(msg);
    }

    /**
     * The list-screen callbacks of CouponListView have no effect on this single-coupon screen.
     */
    @Override
    public void setData(List<Coupon> list) {

    }

    @Override
    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
    }

    @Override
    public void onConvertCouponSuccess() {
    }

    @Override
    public void onCreateReceiptSuccess(Receipt receipt) { //生成订单成功
        //刷新优惠券列表
        BroadcastManager.sendCouponGetSuccessedBrocast(this, null);
        // A receipt in state 3 counts as already paid, so payment is reported and recorded in
        // analytics; any other state opens purchase confirmation with the receipt. Either way this
        // screen then closes.
        if (receipt.getState() == 3) { //已支付订单，而不是待支付
            showTip("使用优惠券支付成功");
            Analytics.onPayType(getActivity(), 0);
            Analytics.onPaySuccess(getActivity());
        } else {
            Navigator.toPurchaseConfirmActivity(getActivity(), receipt);
        }
        onBackPressed();
    }

    @Override
    public void onGetCouponProductsSuccess(List<Production> productList) { //拉取可用商品列表成功
        // The title follows the same include-first order as onCreate; with neither list it is left
        // as it was.
        if (coupon.getIncludeProductionIds() != null && coupon.getIncludeProductionIds().length > 0) {
            findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text)).setText("适用以下产品");
        } else if (coupon.getExcludeProductionIds() != null && coupon.getExcludeProductionIds().length > 0) {
            findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text)).setText("不适用以下产品");
        }

        // showFooter still holds the value passed to the latest loadProducts.
        if (showFooter) {
            footerBar.setVisibility(View.VISIBLE);
        } else {
            footerBar.setVisibility(View.GONE);
        }
        // The parameter shadows the productList field, so this.productList is the row container
        // and productList is the fetched data; a null or empty result adds no rows.
        if (productList != null && productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                addProductView(this.productList, productList.get(i), showFooter);
            }
        }
    }

}
