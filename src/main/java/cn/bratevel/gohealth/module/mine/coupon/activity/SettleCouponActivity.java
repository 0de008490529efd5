/*
 * Lets the user choose coupons while settling an order and hands the choice back to the screen
 * that opened it. The receipt items and the ids of coupons already chosen arrive as intent extras.
 * CouponPresenter2 loads the user's coupons and reports them through setData. setData splits them,
 * using ProductionSettleActivity.filterUnAvailableCoupon, into an available list and an
 * unavailable list, and shows each in its own CouponFragment page of a ViewPager whose tab labels
 * stay in step with the page. Redeeming a code, or a received-coupon local broadcast, reloads the
 * list and sends an update broadcast. Confirming returns the selected available coupons as an
 * ArrayList under "key_data_checked_coupon" with RESULT_OK.
 */
package cn.bratevel.gohealth.module.mine.coupon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.home.adapter.MyFragmentPagerAdapter;
import cn.bratevel.gohealth.module.mine.coupon.presenter.CouponPresenter2;
import cn.bratevel.gohealth.module.mine.coupon.fragment.CouponFragment;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.product.activity.ScanActivity;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 结算时，选择优惠券页面
 */
public class SettleCouponActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener,
    TextView.OnEditorActionListener, CouponGetSuccessReceiver.CouponGetSuccessListener, CouponListView {

    /**
     * Read from the EXTRA_PRODUCTION_IDS extra. It is given to the available page's adapter and
     * used by setData to decide which coupons fit the order.
     */
    private List<ReceiptItem> receiptItems;
    private ViewPager viewPager;

    // 两个tab
    private TextView tvAvailable, tvUnAvailable;
    // 转化优惠券输入框
    private EditText etConvert;
    /**
     * Visible only while the redeem input holds text; onTextChanged toggles it.
     */
    private View clearButton;

    /**
     * The available page is also the source of the current selection: setData and onConfirm both
     * read its data.
     */
    private CouponFragment availableFragment, unAvailableFragment;
    private List<Fragment> fragments;
    private List<TextView> tabViews;

    private CouponGetSuccessReceiver couponGetSuccessReceiver;
    private CouponPresenter2 presenter;
    private List<Coupon> availableCoupons;
    /**
     * One list instance that setData clears and refills, so the unavailable page is always handed
     * this same list object.
     */
    private List<Coupon> unAvailableCoupons = new ArrayList<>();
    /**
     * Ids of coupons chosen before this screen opened. setData uses them to preselect coupons only
     * while the available page has no list yet.
     */
    private List<String> couponIds;
    /**
     * Starts at 0 (TAB_AVAILABLE), matching page 0 and tvAvailable being marked selected in
     * onCreate.
     */
    private int currentTab;

    public static final int TAB_AVAILABLE = 0;
    public static final int TAB_UNAVAILABLE = 1;

    public static final String EXTRA_PRODUCTION_IDS = "production_ids";
    public static final String EXTRA_COUPON_IDS = "coupon_ids";

    /**
     * Starts the screen only when context is an Activity, with request code 512, and the caller
     * gets the chosen coupons in onActivityResult for that code. Any other context starts nothing.
     */
    public static void openActivity(Context context, ArrayList<ReceiptItem> receiptItems,
            ArrayList<String> coupondIds) {
        Intent intent = new Intent(context, SettleCouponActivity.class);
        intent.putExtra(EXTRA_PRODUCTION_IDS, receiptItems);
        intent.putExtra(EXTRA_COUPON_IDS, coupondIds);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 512);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settle_coupon_activity);
        showHeaderBar(false);
        // Unchecked casts: the extras must be ArrayLists, as openActivity puts them, or null when
        // absent.
        receiptItems = (ArrayList<ReceiptItem>) getIntent()
            .getSerializableExtra(EXTRA_PRODUCTION_IDS);
        couponIds = (ArrayList<String>) getIntent()
            .getSerializableExtra(EXTRA_COUPON_IDS);
        etConvert = (EditText) findViewById(R.id.et_convert);
        etConvert.setOnEditorActionListener(this);
        etConvert.addTextChangedListener(this);
        clearButton = findViewById(R.id.ib_clear);
        tvAvailable = (TextView) findViewById(R.id.tv_available);
        tvUnAvailable = (TextView) findViewById(R.id.tv_unAvailable);
        tvAvailable.setOnClickListener(this);
        tvUnAvailable.setOnClickListener(this);
        tabViews = new ArrayList<>();
        tabViews.add(tvAvailable);
        tabViews.add(tvUnAvailable);
        tvAvailable.setSelected(true);
        fragments = new ArrayList<Fragment>();
        availableFragment = new CouponFragment();
        // The two pages differ only in these settings. The available page gets opeType 11 and the
        // receipt items, and the unavailable page gets type 1. CouponFragment forwards them to its
        // adapter only when its view is created, so they must be set before the pager attaches the
        // fragments.
        availableFragment.setOpeType(11);
        availableFragment.setPullLoadEnable(false);
        availableFragment.setPullRefreshEnable(false);
        availableFragment.setReceiptItems(receiptItems);
        unAvailableFragment = new CouponFragment();
        unAvailableFragment.setType(1);
        unAvailableFragment.setPullLoadEnable(false);
        unAvailableFragment.setPullRefreshEnable(false);
        fragments.add(availableFragment);
        fragments.add(unAvailableFragment);

        // 设置viewpager
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(new MyFragmentPagerAdapter(
            getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        
        // Registered before the first load and removed again in onDestroy.
        registerCouponReceiver();
        presenter = new CouponPresenter2(this, this);
        // The coupon list is requested with a page limit of 1000 and paging is switched off in
        // both fragments. The list therefore comes back in a single setData call.
        presenter.setPageLimit(1000);
        presenter.loadListData(null, true);
    }
    
    private void registerCouponReceiver() {
        // Only broadcasts with this exact action string reach onGetCouponSuccess.
        IntentFilter filter = new IntentFilter("COUPON_GET_SUCCESS_ACTION");
        couponGetSuccessReceiver = new CouponGetSuccessReceiver();
        couponGetSuccessReceiver.setListener(this);
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(couponGetSuccessReceiver, filter);
    }
    
    private void unregisterCouponReceiver() {
        if (couponGetSuccessReceiver == null) return;
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(couponGetSuccessReceiver);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageIndex) {
        selectTab(pageIndex);
    }

    private void selectTab(int pageIndex) {
        // Guards against re-entry. A tab click sets currentTab to 1, then setCurrentItem(1) fires
        // onPageSelected(1), which calls back here and returns at once.
        if (this.currentTab == pageIndex) {
            return;
        }
        this.currentTab = pageIndex;
        viewPager.setCurrentItem(this.currentTab, true);
        // Exactly one tab label ends up selected: the one whose index equals pageIndex.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == pageIndex) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_available:
                selectTab(TAB_AVAILABLE);
                break;

            case R.id.tv_unAvailable:
                selectTab(TAB_UNAVAILABLE);
                break;
        }
    }

    /**
     * @Title:onScan
     * @Description: 扫一扫
     * @param view
     */
    public void onScan(View view) {
        Navigator.toScanActivity(getActivity(), ScanActivity.FROM_COUPON);
    }

    /**
     * @Title: onConfirm
     * @Description: 确定
     * @param view
     * @return: void
     */
    public void onConfirm(View view) {
        Intent intent = new Intent();
        // Only coupons marked selected on the available page are returned. The cast holds because
        // getCheckedCoupons always builds an ArrayList, or returns null when the page has no data.
        intent.putExtra("key_data_checked_coupon", (ArrayList<Coupon>) getCheckedCoupons(availableFragment.getCouponData()));
        setResult(RESULT_OK, intent);
        // Called after setResult so that the result set above is the one delivered to the caller
        // when the screen closes.
        onBackPressed();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * @Title: onConvert
     * @Description: 优惠券 转化
     * @param view
     * @return: void
     */
    public void onConvert(View view) {
        // The code is trimmed first, so input of only spaces counts as empty and shows the error
        // toast. The outcome arrives in onConvertCouponSuccess or onFailed.
        String code = etConvert.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showNewToast(this, R.string.voucher_error_tips);
            return;
        }
        showLoading();
        // 转化
        presenter.convertCoupon(code);
    }

    /**
     * @Title:onClearContent
     * @Description: 清空输入框
     * @param view
     * @return: void
     */
    public void onClearContent(View view) {
        // Clearing the text also triggers onTextChanged, which hides the button too. Hiding it
        // here as well makes the result independent of that callback.
        etConvert.setText("");
        clearButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCouponReceiver();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The visibility is changed only when it differs from what the text needs: empty text
        // hides the button and any text shows it.
        if (TextUtils.isEmpty(s)) {
            if (clearButton.getVisibility() == View.VISIBLE)
                clearButton.setVisibility(View.GONE);
        } else {
            if (clearButton.getVisibility() == View.GONE)
                clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, whatever actionId or key event it carries, triggers a redeem
        // attempt. Returning false leaves the event to the default handling.
        onConvert(null);
        return false;
    }

    @Override
    public void onGetCouponSuccess(Coupon coupon) {
        // 直接获取最新的优惠券列表
        presenter.loadListData(null, true);
        // Other screens listening for "broadcast_update_coupon" on the local broadcast manager are
        // told the coupon set changed.
        sendCouponUpdateBroadcast();
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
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
    public void onCreateReceiptSuccess(Receipt receipt) {
    }

    @Override
    public void setData(List<Coupon> coupons) {
        // Example: coupons A, B and C arrive and the filter keeps A and C. B then goes to the
        // unavailable list. The selection of A, B and C is restored, and the selected ones among A
        // and C are reported to updateCheckedCoupons. When nothing is available, every coupon goes
        // to the unavailable list and checkedCoupons stays null.
        availableCoupons = ProductionSettleActivity.filterUnAvailableCoupon(coupons, receiptItems);
        unAvailableCoupons.clear();
        List<Coupon> checkedCoupons = null;
        if (availableCoupons == null || availableCoupons.isEmpty()) {
            unAvailableCoupons.addAll(coupons);
        } else {
            // Selection is restored for every coupon, including those that end up unavailable.
            // Membership in the available list is tested through Coupon.equals.
            for (Coupon coupon : coupons) {
                if (!availableCoupons.contains(coupon)) {
                    unAvailableCoupons.add(coupon);
                }
                // 遍历当前显示的优惠券列表
                List<Coupon> checkedCoupons1 = availableFragment.getCouponData();
                if (checkedCoupons1 != null) {
                    for (Coupon c : checkedCoupons1) {
                        if (c.getId().equals(coupon.getId())) {
                            // 如果在之前选中了，需要保留刷新后的可用列表中
                            coupon.setSelected(c.isSelected());
                            break;
                        }
                    }
                } else if (couponIds != null){
                    // Each non-matching id clears the coupon's selection and a match sets it and
                    // stops the loop. For example, with ids [X, Y], coupon Y is first cleared at X
                    // and then selected at Y. An empty id list leaves the state untouched.
                    for (String couponId : couponIds) {
                        if (couponId.equals(coupon.getId())) {
                            coupon.setSelected(true);
                            break;
                        }
                        coupon.setSelected(false);
                    }
                }
            }
            // Collected after all selections are restored, so the count reflects this load's
            // state.
            checkedCoupons = getCheckedCoupons(availableCoupons);
        }
        
        // 更新选中状态
        ProductionSettleActivity.updateCheckedCoupons(checkedCoupons, availableCoupons, receiptItems);
        availableFragment.setCouponData(availableCoupons);
        unAvailableFragment.setCouponData(unAvailableCoupons);
    }
    
    /**
     * Keeps the input order. Returns null for null input and an empty ArrayList when nothing is
     * selected.
     */
    public static List<Coupon> getCheckedCoupons(List<Coupon> coupons) {
        if (coupons == null) return null;
        List<Coupon> checkedCoupons = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.isSelected()) {
                checkedCoupons.add(c);
            }
        }
        return checkedCoupons;
    }

    @Override
    public void onGetCouponProductsSuccess(List<Production> productions) {

    }

    @Override
    public void onConvertCouponSuccess() {
        // 获取成功
        showTip("领取成功");
        // Clearing the text also hides the clear button through onTextChanged. The list is then
        // reloaded so the newly redeemed coupon appears.
        etConvert.setText("");
        presenter.loadListData(null, true);
        sendCouponUpdateBroadcast();
    }

    @Override
    public void onFailed(String errorMsg, int errorCode) {
        // Falls back to a generic network error message when the presenter gives no text.
        if (!TextUtils.isEmpty(errorMsg)) {
            showTip(errorMsg);
        } else {
            showTip("网络异常");
        }

    }
    
    private void sendCouponUpdateBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_update_coupon"));
    }

}
