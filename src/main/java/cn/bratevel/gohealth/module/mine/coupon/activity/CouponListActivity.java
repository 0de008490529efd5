/*
 * Lists the user's coupons in a pull-to-refresh XListView and lets the user redeem a code typed
 * into a text field. CouponPresenter2 supplies the coupon list the adapter starts with and reports
 * back through the CouponListView methods: setData replaces the adapter data, setLoadMoreEnable
 * toggles paging and stopLoading ends both refresh and load-more states. A receiver registered
 * with LocalBroadcastManager in onCreate and removed in onDestroy sets needRefresh, and onResume
 * refreshes the list while it is set.
 */
package cn.bratevel.gohealth.module.mine.coupon.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.module.mine.coupon.presenter.CouponPresenter;
import cn.bratevel.gohealth.module.mine.coupon.presenter.CouponPresenter2;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Receipt;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.List;

/**
 * 我的优惠券列表
 *
 */
public class CouponListActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, LoginCallback, CouponGetSuccessReceiver
        .CouponGetSuccessListener, CouponListView {

    public static final int REQUEST_CODE = 1043;
    private XListView listView;
    private CouponAdapter adapter;
    private EditText convertInput;
    private View clearButton;
    private CouponPresenter presenter;
    private CouponGetSuccessReceiver receiver;
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers_list);
        setRightIcon(R.drawable.ic_scan_green);
        setMiddleText(R.string.voucher_list_title);
        this.presenter = new CouponPresenter2(this, this);
        listView = (XListView) findViewById(R.id.list_content);
        adapter = new CouponAdapter(getActivity(), presenter.getCouponList(), true);
        listView.setAdapter(adapter);
        // Refresh and load-more both call loadListData with a null first argument, differing only
        // in the boolean flag.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.loadListData(null, true);
            }

            @Override
            public void onLoadMore() {
                presenter.loadListData(null, false);
            }
        });
        convertInput = (EditText) findViewById(R.id.et_convert);
        convertInput.setOnEditorActionListener(this);
        convertInput.addTextChangedListener(this);
        clearButton = findViewById(R.id.ib_clear);
        setLoginListener(this);
        // When already logged in, the refresh is posted to the list so it runs after the current
        // UI work; loginSucess and loginFailed, registered just above, handle the login outcome.
        if (checkLogin()) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.autoRefresh();
                }
            });
        }
        registerCouponReceiver();
    }

    @Override
    public void loginSucess() {
        listView.autoRefresh();
    }

    @Override
    public void loginFailed() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCouponReceiver();
    }

    @Override
    public void onRightClick(View v) {
        Navigator.toScanActivity(getActivity());
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        });
    }

    public void onConvert(View v) {
        String convertCode = convertInput.getText().toString().trim();
        // Blank or whitespace-only codes show a tip and send no request; otherwise the trimmed
        // code goes to the presenter.
        if (TextUtils.isEmpty(convertCode)) {
            ToastUtils.showNewToast(this, R.string.voucher_error_tips);
        } else {
            showLoading();
            presenter.convertCoupon(convertCode);
        }

    }

    public void onClearContent(View v) {
        // Setting empty text also fires onTextChanged, which would hide the button too.
        convertInput.setText("");
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, including Enter, tries to redeem; returning false lets the default
        // handling of the action run as well.
        onConvert(null);
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the field holds text; the visibility checks skip
        // updates that change nothing.
        if (TextUtils.isEmpty(s)) {
            if (clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            if (clearButton.getVisibility() == View.GONE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh comes from onGetCouponSuccess.
        if (needRefresh && listView != null) {
            listView.autoRefresh();
        }
    }

    private void registerCouponReceiver() {
        IntentFilter filter = new IntentFilter("COUPON_GET_SUCCESS_ACTION");
        receiver = new CouponGetSuccessReceiver();
        receiver.setListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void unregisterCouponReceiver() {
        // Returns early when registration never happened.
        if (null == receiver) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void stopLoading() {
        // Ends both the refresh and load-more states, since either kind of load may have been
        // running.
        closeLoading();
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onFailed(String msg, int status) {
        showTip(msg);
    }

    /**
     * Detail-screen callbacks have no effect on this list screen.
     */
    @Override
    public void onGetCouponProductsSuccess(List<Production> productList) {

    }

    @Override
    public void onCreateReceiptSuccess(Receipt receipt) {

    }

    @Override
    public void setData(List<Coupon> list) {
        // Replaces the adapter's data with the given list and redraws.
        adapter.setCouponData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
        listView.setPullLoadEnable(isLoadMoreEnable);
    }

    @Override
    public void onConvertCouponSuccess() { //兑换优惠券成功,刷新列表
        // Reports success, then reloads the whole list.
        showTip("领取成功");
        listView.autoRefresh();
    }

    @Override
    public void onGetCouponSuccess(Coupon coupon) {
        // 接收到广播的刷新请求,所以需要标记为true,当数据更新后,需要再刷新一次需求
        this.needRefresh = true;
    }
}
