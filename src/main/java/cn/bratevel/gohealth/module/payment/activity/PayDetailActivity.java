/*
 * Shows a payment order's details. onCreate and onNewIntent read a receipt id from the intent,
 * show loading, and three seconds later ask the presenter for the order detail on the main-thread
 * handler. The presenter answers through getDetailSuccess or onFailed; success stores the receipt
 * and fills the views, and state 3 leads to onSuccess, which finishes the activity. onDestroy
 * clears the handler so no pending request runs afterwards.
 */
package cn.bratevel.gohealth.module.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.SubReceipt;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.module.payment.presenter.PayDetailPresenter;
import cn.bratevel.gohealth.module.payment.presenter.PayDetailPresenterImpl;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.List;

public class PayDetailActivity extends BaseActivity implements PayDetailView {
    private PayDetailPresenter presenter;

    private String receiptId;
    private TextView orderIdText;
    private TextView priceText;
    private TextView payWayText;
    private TextView discountText;

    private ViewGroup subReceiptContainer;

    /**
     * Null until getDetailSuccess stores the presenter's result; showReceiptDetail returns early
     * while it is null.
     */
    private Receipt receipt;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_detail_activity);
        setMiddleText(R.string.purchase_pay_detail_title);
        presenter = new PayDetailPresenterImpl(this, this);
        handler = new Handler(Looper.getMainLooper());
        // Runs before the views are looked up, which works because the request is delayed, so the
        // callbacks that touch the views come after onCreate ends.
        loadFromIntent(getIntent());

        orderIdText = (TextView) findViewById(R.id.tv_orderId);
        priceText = (TextView) findViewById(R.id.tv_price);
        payWayText = (TextView) findViewById(R.id.tv_payWay);
        discountText = (TextView) findViewById(R.id.tv_discount);
        subReceiptContainer = (ViewGroup) findViewById(R.id.ll_content);

        // Receipt is still null here, so this returns at once.
        showReceiptDetail();
    }

    private void showReceiptDetail() {
        if (receipt == null) {
            return;
        }

        priceText.setText(getString(R.string.purchase_confirm_money, DateUtils.changeStrFromDouble(receipt.getTotalMoney())));
        orderIdText.setText(receipt.getReceiptId());

        String payWay = "未知";
        // Codes 1 and 2 show the Alipay label, 3 and 6 the WeChat label, and any other code keeps
        // the unknown label.
        switch (receipt.getPayment()) {
            case 1:
                payWay = "支付宝";
                break;
            case 2:
                payWay = "支付宝";
                break;
            case 3:
                payWay = "微信";
                break;
            case 6:
                payWay = "微信";
                break;
            default:
                break;
        }
        payWayText.setText(payWay);

        // Total minus paid: total 100.0 and paid 80.0 give 20.0 in the discount string; zero or a
        // negative result shows plain 0.
        double discountMoney = receipt.getTotalMoney() - receipt.getPaidMoney();
        String discountStr = "0";
        if (discountMoney > 0) {
            discountStr = getString(R.string.purchase_confirm_discount_money, DateUtils.changeStrFromDouble(discountMoney));
        }

        discountText.setText(discountStr);

        showSubReceipts();

    }

    private void showSubReceipts() {
        // Cleared first so a later result replaces the product rows instead of adding to them.
        subReceiptContainer.removeAllViews();
        List<SubReceipt> subReceipts = receipt.getSubReceipts();
        if (subReceipts == null || subReceipts.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);


        for (SubReceipt subReceipt : subReceipts) {
            TextView textView = (TextView) inflater.inflate(R.layout.pay_detail_item, null);
            textView.setText(subReceipt.getProductionName());
            subReceiptContainer.addView(textView);
        }
    }

    private void requestOrderDetail(String receiptId) {
        presenter.getOrderDetail(receiptId);
    }


    @Override
    protected void onDestroy() {
        // Null removes every pending callback and message, so the delayed request cannot fire
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The runnable reads the receiptId field when it runs, so any request still pending also
        // uses the newest id.
        loadFromIntent(intent);
    }

    private void loadFromIntent(Intent intent) {
        receiptId = intent.getStringExtra("pay_data_receipt_id");
        // A null or empty id skips both loading and the request.
        if (TextUtils.isEmpty(receiptId)) {
            return;
        }

        showLoading();

        // Query the order detail after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrderDetail(receiptId);
            }
        }, 3000);
    }

    /**
     * Takes a View so it can act as a click handler; getDetailSuccess passes null. Unless a loaded
     * receipt has type 2, it opens the main activity forwarding to purchase history; it always
     * finishes.
     */
    public void onSuccess(View view) {
        if (receipt == null || receipt.getType() != 2) {
            MainFragmentActivity.openMainActivityForTransfer(this, BuyHistoryActivity.class);
        }
        finish();
    }

    public void onRepay(View view) {
        // Passes the current receipt, still null if no detail has loaded.
        Navigator.toPurchaseConfirmActivity(this, receipt);
        finish();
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
    public void getDetailSuccess(ReceiptData receiptData) {
        closeLoading();
        if (receiptData == null) {
            showTip("订单信息为空");
            return;
        }

        receipt = receiptData.getReceipt();
        showReceiptDetail();

        // Only state 3 counts as paid; a null receipt or any other state shows the payment-failed
        // tip and keeps the screen open.
        if (receipt != null && receipt.getState() == 3) {
            onSuccess(null);
        } else {
            showTip("支付失败");
        }
    }

    @Override
    public void onFailed(String message, int status) {
        if (!TextUtils.isEmpty(message)) {
            showTip(message);
        } else {
            // With no message, the tip falls back to a network error text carrying the status
            // code.
            showTip("网络异常，code=" + status);
        }
    }

    @Override
    public void onPaySuccess(String url) {

    }
}
