/*
 * Shows an order confirmation screen for a Receipt passed in the launching Intent, lets the user
 * pick a payment channel and starts payment. onCreate reads the receipt and asks the presenter for
 * details. getDetailSuccess then stores the server's receipt and allowed payment ways, registers a
 * local broadcast receiver, binds views, fills the order rows and builds the analytics item list.
 * Confirming sends the chosen payMethod to presenter.pay, and onPaySuccess hands the returned
 * payment info to PayNavigator for that channel. Alipay results come back through payHandler,
 * while pay success or failure broadcasts open the pay detail screen and post MSG_FINISH to close
 * this one.
 */
package cn.bratevel.gohealth.module.payment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.WeChatHelper;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.network.model.PaymentInfo;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.network.model.SubReceipt;
import cn.bratevel.gohealth.module.network.model.SubReceiptTestItem;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.module.payment.alipay.PayResult;
import cn.bratevel.gohealth.module.payment.helper.PayNavigator;
import cn.bratevel.gohealth.module.payment.presenter.OrderDetailPresenter;
import cn.bratevel.gohealth.module.payment.presenter.OrderDetailPresenterImpl;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页
 */
public class PurchaseConfirmActivity extends BaseActivity implements PayDetailView {

    /**
     * Intent extra key under which the launching screen must put a serializable Receipt; without
     * it onCreate shows a toast and finishes.
     */
    public static final String KEY_ORDER_EXTRA = "KEY_ORDER";

    public static final int REQUEST_CODE_PAY = 1042;
    /**
     * Posted to payHandler by PayResultReceiver so the screen is closed from the main looper.
     */
    public static final int MSG_FINISH = 1280;
    /**
     * 页面展示订单的订单数据
     */
    private Receipt receipt;
    private TextView priceText;
    private TextView discountPriceText;
    private TextView discountLabel;
    private TextView totalPriceText;

    private TextView orderIdText;

    private ImageView productImage;
    private TextView titleText;

    /**
     * 显示图片的行容器
     */
    private LinearLayout productListLayout;

    private OrderDetailPresenter presenter;

    private View wechatPayLayout;
    private View aliPayLayout;

    /**
     * 选择的支付方式(对应后台的编码)
     * 3--微信（原生app支付）
     * 6--微信（H5支付）
     */
    private int payMethod;
    private CheckBox wechatCheckBox;
    private CheckBox aliPayCheckBox;

    /**
     * Filled from paymentWays in bindViews (codes 3, 6, 2 and 1 in field order); they decide the
     * default payMethod, which payment rows are visible and what the choose methods pick.
     */
    private boolean hasWeChatAppWay;
    private boolean hasWeChatWebWay;
    private boolean hasAliPayTypeTwo;
    private boolean hasAliPayTypeOne;
    /**
     * 微信H5支付，回来的回调页
     */
    private String returnUrl;
    /**
     * Created and registered once in initPayReceiver, and unregistered in onDestroy only if it was
     * created.
     */
    private PayResultReceiver payResultReceiver;
    /**
     * Runs on the main looper so pay results and MSG_FINISH can touch views. what 1 carries
     * Alipay's answer string in obj.
     */
    private Handler payHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String resultStatus = new PayResult((String) msg.obj).getResultStatus();
                    // TextUtils.equals also accepts a null status, so a missing status falls
                    // through to payFailed like any code other than 9000 or 8000.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功对应的处理
                        PayNavigator.paySuccess(PurchaseConfirmActivity.this);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 订单支付结果确认中的处理
                            PayNavigator.paying(PurchaseConfirmActivity.this);
                        } else {
                            // 其他为支付失败的状态的处理
                            PayNavigator.payFailed(PurchaseConfirmActivity.this);
                        }
                    }
                    break;
                }
                case 2: {
                    // Shows whatever obj holds; nothing in this class sends what 2.
                    Toast.makeText(PurchaseConfirmActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 后台告知能支持的支付方式列表
     */
    private List<Integer> paymentWays;

    /**
     * 服务端返回的订单数据
     */
    private ReceiptData receiptData;
    private LinearLayout payMethodLayout;
    /**
     * Analytics list of ordered items; it stays null when the receipt has no items, and onResume
     * and onPause then skip the analytics calls.
     */
    private JSONArray prePayItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent copy is used only for its receipt id until the server copy replaces it in
        // getDetailSuccess.
        receipt = (Receipt) getIntent().getSerializableExtra(KEY_ORDER_EXTRA);
        // 数据异常
        if (receipt == null) {
            ToastUtils.showNewToast(this, "订单数据异常");
            finish();
            return;
        }
        setContentView(R.layout.v2_activity_purchase_confirm);
        setMiddleText(R.string.purchase_confirm_title);

        presenter = new OrderDetailPresenterImpl(this, this);
        // Views are bound only after the detail response arrives, so no view field is touched
        // before getDetailSuccess runs.
        presenter.getOrderDetail(receipt.getReceiptId());
    }

    @Override
    public void getDetailSuccess(ReceiptData data) {
        receiptData = data;
        // The server copy replaces the intent receipt, so prices, type and items shown all come
        // from the server response.
        receipt = receiptData.getReceipt();
        paymentWays = receiptData.getPaymentWays();
        // With no payment ways, the method stops before the receiver is registered or views are
        // bound, so the screen stays unfilled and payMethod stays 0.
        if (paymentWays == null || paymentWays.isEmpty()) {
            // 服务端异常
            showTip("支付方式信息异常");
            return;
        }
        // initPayReceiver also binds views and fills order info; it must run after paymentWays is
        // set because bindViews reads it.
        initPayReceiver();
        buildPrePayItems();
    }

    /**
     * 创建统计上要统计的下单的商品列表
     */
    private void buildPrePayItems() {
        ArrayList<ReceiptItem> receiptItems = receipt.getReceiptItems();
        if (receiptItems == null || receiptItems.size() == 0) {
            return;
        }
        prePayItems = new JSONArray();
        ReceiptItem tmp;
        for (int i = 0; i < receiptItems.size(); i++) {
            tmp = receiptItems.get(i);
            // An item is kept only if productionId or itemCodes has non-blank text. For example,
            // productionId "P1" with itemCodes null and count 2 becomes
            // {"productionId":"P1","itemCodes":"","count":2}, while productionId "  " with null
            // itemCodes is skipped.
            if ((tmp.getProductionId() != null && !tmp.getProductionId().trim().isEmpty()) || (tmp.getItemCodes() != null && !tmp.getItemCodes().trim().isEmpty())) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("productionId", TextUtils.isEmpty(tmp.getProductionId()) ? "" : tmp.getProductionId());
                    item.put("itemCodes", tmp.getItemCodes() == null ? "" : tmp.getItemCodes());
                    item.put("count", tmp.getCount());
                    prePayItems.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initPayReceiver() {
        // The null check stops a repeated call from registering a second receiver, but bindViews
        // and fillOrderInfo run on every call.
        if (payResultReceiver == null) {
            payResultReceiver = new PayResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PAY_SUCCESSED_ACTION");
            intentFilter.addAction("PAY_FAILED_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(payResultReceiver, intentFilter);
        }
        bindViews();
        fillOrderInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays null until the details arrive and contain at least one item with an id or item
        // codes.
        if (prePayItems != null) {
            Analytics.onPrePayIn(this, prePayItems);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (prePayItems != null) {
            Analytics.onPrePayOut(this, prePayItems);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payResultReceiver);
        }
        // Dropping queued messages stops a pending MSG_FINISH or Alipay result from reaching a
        // destroyed activity; the field is then nulled, and PayResultReceiver checks it before
        // posting.
        payHandler.removeCallbacksAndMessages(null);
        payHandler = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    /**
     * 初始化相关组件。
     */
    protected void bindViews() {
        orderIdText = (TextView) findViewById(R.id.tv_orderId);

        productListLayout = (LinearLayout) findViewById(R.id.ll_productionList);

        priceText = (TextView) findViewById(R.id.tv_price);
        discountPriceText = (TextView) findViewById(R.id.tv_discountPrice);
        discountLabel = (TextView) findViewById(R.id.tv_discountLabel);

        productImage = (ImageView) findViewById(com.obsarix.chat.R.id.image);

        wechatCheckBox = (CheckBox) findViewById(R.id.cb_wechatPay);
        aliPayCheckBox = (CheckBox) findViewById(R.id.cb_alipay);

        totalPriceText = (TextView) findViewById(R.id.tv_totalPrice);
        payMethodLayout = (LinearLayout) findViewById(R.id.ll_payMethodLayout);
        // 免费
        if (receipt.getPaidMoney() <= 0) {
            payMethodLayout.setVisibility(View.GONE);
        }
        wechatPayLayout = findViewById(R.id.rl_wechatPay);
        aliPayLayout = findViewById(R.id.rl_aliPay);
        // 显示可用支付方式
        if (paymentWays == null) {
            return;
        }
        // Codes other than 1, 2, 3 and 6 are ignored.
        for (int i : paymentWays) {
            if (i == 3) {
                hasWeChatAppWay = true;
            } else if (i == 6) {
                hasWeChatWebWay = true;
            } else if (i == 2) {
                hasAliPayTypeTwo = true;
            } else if (i == 1) {
                hasAliPayTypeOne = true;
            }
        }
        // The default follows the order WeChat app (3), WeChat H5 (6), Alipay 2, Alipay 1. For
        // example, paymentWays [1, 6] gives payMethod 6 with the WeChat box checked. If no code
        // matches, payMethod stays 0 and no box is checked.
        if (hasWeChatAppWay) {
            payMethod = 3;
            wechatCheckBox.setChecked(true);
        } else if (hasWeChatWebWay) {
            payMethod = 6;
            wechatCheckBox.setChecked(true);
        } else if (hasAliPayTypeTwo) {
            payMethod = 2;
            aliPayCheckBox.setChecked(true);
        } else if (hasAliPayTypeOne) {
            payMethod = 1;
            aliPayCheckBox.setChecked(true);
        }
        // Each row is visible only when at least one of its two codes was offered.
        if (!hasWeChatAppWay && !hasWeChatWebWay) {
            wechatPayLayout.setVisibility(View.GONE);
        } else {
            wechatPayLayout.setVisibility(View.VISIBLE);
        }
        if (!hasAliPayTypeTwo && !hasAliPayTypeOne) {
            aliPayLayout.setVisibility(View.GONE);
        } else {
            aliPayLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 填充订单信息。
     */
    protected void fillOrderInfo() {

        orderIdText.setText(getString(R.string.purchase_confirm_order_id, receipt.getReceiptId()));
        // 购买体检也，需要获取订单中列表的每个商品（套餐/检查项），以及对应的数量
        if (receipt.getType() == 1 || receipt.getType() == 10) {
            List<SubReceipt> subReceipts = receipt.getSubReceipts();
            if (subReceipts != null && subReceipts.size() > 0) {
                for (SubReceipt subReceipt : subReceipts) {
                    int count = subReceipt.getCount();
                    addSubReceiptItem(productListLayout, subReceipt);
                }
            }
            // 购买服务
        } else if (receipt.getType() == 2) {
            addServiceItem(productListLayout, receipt.getPaidMoney());
        }

        // For example, total 300 and paid 250 give a discount of 50 shown with its label; paid
        // equal to or above total hides both discount views.
        double discountPrice = receipt.getTotalMoney() - receipt.getPaidMoney();
        if (discountPrice > 0) {
            discountPriceText.setVisibility(View.VISIBLE);
            discountLabel.setVisibility(View.VISIBLE);
            discountPriceText.setText(getString(R.string.purchase_confirm_discount_money, DateUtils.changeStrFromDouble(discountPrice)));
        } else {
            discountPriceText.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }

        priceText.setText(getString(R.string.purchase_confirm_money, DateUtils.changeStrFromDouble(receipt.getTotalMoney())));
        totalPriceText.setText(getString(R.string.purchase_confirm_money, DateUtils.changeStrFromDouble(receipt.getPaidMoney())));
    }

    /**
     * 添加服务项。
     *
     * @param container 包装容器
     */
    private void addServiceItem(ViewGroup container, double price) {
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.purchase_confirm_goods_item, null);
        container.addView(item);
        RoundedLocalImageView productImg = (RoundedLocalImageView) item.findViewById(R.id.riv_productImg);
        TextView title = (TextView) item.findViewById(R.id.tv_title);
        TextView count = (TextView) item.findViewById(R.id.tv_count);
        TextView discountPriceText = (TextView) item.findViewById(R.id.tv_discountPrice);
        productImg.setDefaultImageResId(R.drawable.ic_square_blank);
        productImg.setErrorImageResId(R.drawable.ic_square_blank);
        productImg.loadImage(CustomProductConfig.getCustomPrdDefaultUrl());
        discountPriceText.setText(getString(R.string.purchase_confirm_money, DateUtils.changeStrFromDouble(price)));
        title.setText(getString(R.string.purchase_confirm_service_name));
        // A service purchase always shows a quantity of 1.
        count.setText(getString(R.string.purchase_confirm_number, 1));
    }

    /**
     * 添加套餐。
     *
     * @param container 包装容器
     */
    private void addSubReceiptItem(ViewGroup container, SubReceipt subReceipt) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View item = inflater.inflate(R.layout.purchase_confirm_goods_item, null);

        container.addView(item);
        RoundedLocalImageView productImg = (RoundedLocalImageView) item.findViewById(R.id.riv_productImg);
        TextView title = (TextView) item.findViewById(R.id.tv_title);
        TextView count = (TextView) item.findViewById(R.id.tv_count);
        TextView discountPriceText = (TextView) item.findViewById(R.id.tv_discountPrice);
        productImg.setDefaultImageResId(R.drawable.ic_square_blank);
        productImg.setErrorImageResId(R.drawable.ic_square_blank);

        // 设置商品图片
        String tempThumbPath = null;
        List<Picture> pictures = subReceipt.getPictures();
        // Only the first picture is used, and its thumb is preferred over its full url. When
        // neither is set, or there are no pictures, the custom product default url is loaded.
        if (pictures != null && !pictures.isEmpty()) {
            Picture firstPicture = pictures.get(0);
            if (!TextUtils.isEmpty(firstPicture.getThumb())) {
                tempThumbPath = firstPicture.getThumb();
            } else {
                tempThumbPath = firstPicture.getUrl();
            }
        }
        if (TextUtils.isEmpty(tempThumbPath)) { // 没有图片，显示自定义默认图片
            tempThumbPath = CustomProductConfig.getCustomPrdDefaultUrl();
        }
        productImg.loadImage(tempThumbPath);
        // 显示折后金额
        discountPriceText.setText(getString(R.string.purchase_confirm_money, DateUtils.changeStrFromDouble(subReceipt.getDiscountPrice())));
        // 显示商品名称
        if (!TextUtils.isEmpty(subReceipt.getProductionName())) {
            title.setText(subReceipt.getProductionName());
        } else {
            title.setText(subReceipt.getItemName());
        }
        // 显示购买数量
        count.setText(getString(R.string.purchase_confirm_number, subReceipt.getCount()));

        List<SubReceiptTestItem> subReceiptTestItems = subReceipt.getItems();
        // 判断套餐若为自定义的套餐，则显示自定义的细节
        if (subReceiptTestItems != null && subReceiptTestItems.size() > 0) {
            item.findViewById(R.id.rl_custom).setVisibility(View.VISIBLE);
            TextView customItem = (TextView) item.findViewById(R.id.tv_customItem);
            // 拼接检查项名称
            StringBuilder customItemBuilder = new StringBuilder();
            for (SubReceiptTestItem testItem : subReceiptTestItems) {
                customItemBuilder.append(testItem.getName());
                customItemBuilder.append("、");
            }
            // Each loop pass appends a separator, so for a non-empty list this removes the
            // trailing "、".
            if (customItemBuilder.length() > 0) {
                // 删除最后一个“、”
                customItemBuilder.deleteCharAt(customItemBuilder.length() - 1);
            }
            customItem.setText(customItemBuilder);
        }
    }

    /**
     * 选择微信支付
     */
    public void chooseWechatPay(View view) {
        // The app route is taken only when WeChat is installed and supported. Otherwise a tip is
        // shown and the method returns, leaving payMethod and both checkboxes unchanged, even if
        // the H5 way was offered.
        if (hasWeChatAppWay) {// 优先选择是否可以走原生app
            if (WeChatHelper.isWXAppInstalledAndSupported(getActivity())) {
                payMethod = 3;
            } else {
                showTip("请确保手机已安装微信app");
                return;
            }
        } else if (hasWeChatWebWay) {
            payMethod = 6;
        }
        wechatCheckBox.setChecked(true);
        aliPayCheckBox.setChecked(false);
    }

    /**
     * 选择支付宝支付
     */
    public void chooseAliPay(View view) {
        // Code 2 wins over 1; code 1 is chosen whenever 2 is absent, without checking
        // hasAliPayTypeOne.
        if (hasAliPayTypeTwo) {
            payMethod = 2;
        } else {
            payMethod = 1;
        }
        wechatCheckBox.setChecked(false);
        aliPayCheckBox.setChecked(true);
    }

    /**
     * 点击确认
     */
    public void onConfirm(View view) {
        // 0 means no method has been chosen, either by bindViews or by the user.
        if (payMethod == 0) {
            showTip(R.string.error_select_pay_method);
            return;
        }
        submitPayment();
    }

    /**
     * 提交支付
     */
    protected void submitPayment() {
        showLoading();
        // Only the WeChat H5 method builds a return URL carrying the receipt id; for other methods
        // returnUrl keeps its earlier value, which is null unless an earlier submit used method 6.
        if (payMethod == 6) {
            returnUrl = "shop.example://?receiptId=" + receipt.getReceiptId();
        }
        // The server receives the method code under "payment" and the return URL under
        // "returnUrl".
        Map<String, Object> body = new HashMap<>();
        body.put("payment", payMethod);
        body.put("returnUrl", returnUrl);
        presenter.pay(receipt.getReceiptId(), body);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // Payment is resubmitted only once a method is set; with payMethod 0 nothing is sent.
        if (payMethod == 0) {// 有选之前不进行预处理
            return;
        }
        onConfirm(null);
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
    public void onFailed(String tip, int status) {
        showTip(tip);
    }

    @Override
    public void onPaySuccess(String responseJson) {
        // The response is parsed as the same ReceiptData shape as the detail response; its receipt
        // supplies the state and payment info used below.
        ReceiptData receiptData = JsonUtils.fromJson(responseJson, ReceiptData.class);
        Receipt payedReceipt = receiptData.getReceipt();
        // For a free order no payment app is started. Pay type 0 and success are recorded, and the
        // pay-success broadcast reaches PayResultReceiver, which opens the detail page and closes
        // this screen.
        if (payedReceipt.getState() == 3) { // 免费下单
            Analytics.onPayType(this, 0);
            Analytics.onPaySuccess(this);
            BroadcastManager.sendPaySuccessedBrocast(this);
        } else {//统计支付方式
            Analytics.onPayType(this, payMethod);
            // Both Alipay codes use the returned query string, and payHandler is passed along; its
            // case 1 turns Alipay status strings into success, pending or failed navigation.
            if (payMethod == 2 || payMethod == 1) {
                if (receiptData != null && receiptData.getReceipt() != null && receiptData.getReceipt().getPaymentInfo() != null) {
                    PayNavigator.payWithALIApp(this, receiptData.getReceipt().getPaymentInfo().getQuery_string(), payHandler);
                }
            } else if (payMethod == 3) {
                PayNavigator.payWithWXApp(this, payedReceipt.getPaymentInfo());
            } else if (payMethod == 6) {
                PaymentInfo paymentInfo = payedReceipt.getPaymentInfo();
                if (paymentInfo != null) {
                    // The H5 route finishes this screen right after opening the web payment page;
                    // the return URL built in submitPayment carries the receipt id.
                    PayNavigator.payWithWXWeb(this, paymentInfo.getMweb_url(), returnUrl, payedReceipt.getReceiptId());
                    finish();
                } else {
                    // 服务端未返回支付相关信息
                    showTip("订单信息异常");
                }
            }
        }
    }

    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast arriving when no receipt is held.
            if (receipt == null) {
                return;
            }
            // 支付流程结束，启动详情页
            Navigator.toPayDetailActivity(getActivity(), receipt.getReceiptId());
            // payHandler is null after onDestroy; closing goes through MSG_FINISH so finish runs
            // on the main looper.
            if (payHandler != null) {
                payHandler.sendEmptyMessage(MSG_FINISH);
            }
        }
    }

}
