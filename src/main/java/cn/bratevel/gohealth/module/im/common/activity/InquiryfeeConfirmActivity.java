/*
 * Shows the fee for a consultation with a chat contact, lets the user pick a payment channel, and
 * pays through the receipt API. onResume fills in the contact views and requests a receipt from
 * /v2/receipts. requestDidSuccessful stores that receipt and shows its total. Confirming sends the
 * chosen payment code to /v2/receipts/{id}; the reply either closes the screen as already paid or
 * passes payment data to PayNavigator. Alipay results come back through the main-thread handler,
 * and a local pay-success broadcast finishes the activity.
 */
package cn.bratevel.gohealth.module.im.common.activity;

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
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.WeChatHelper;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.network.model.PaymentInfo;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.module.payment.alipay.PayResult;
import cn.bratevel.gohealth.module.payment.helper.PayNavigator;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.android.abo.R;
import com.obsarix.im.bo.ImAppInquiryFee;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.HashMap;
import java.util.Map;

public class InquiryfeeConfirmActivity extends BaseActivity{
    final String TAG = InquiryfeeConfirmActivity.class.getSimpleName();
    private TextView  totalPriceView, nameView, moneyView ;
    private ImAppInquiryFee inquiryFee;
    private CheckBox aliPayBox;
    private CheckBox wechatPayBox;
    private RoundedLocalImageView avatarView;
    /**
     * payMethod is sent as the "payment" parameter: chooseWechatPay sets 3 and chooseAliPay sets
     * 2.
     */
    private int payMethod = 3; // 默认微信支付
    private ADMessage message;
    private ADContact contact;
    private User user;
    private Receipt receipt;
    /**
     * Built only when payMethod is 6, and then passed to payWithWXWeb with the receipt id
     * appended.
     */
    private String payReturnUrl;

    private PaySuccessReceiver payResultReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Both objects travel as Serializable extras; onCreate finishes at once if either cannot be
     * read back.
     */
    public  static  void  actionToInquiryfeeConfirmActivity(Context context, ImAppInquiryFee inquiryFee, ADMessage message){
        Intent intent = new Intent(context,InquiryfeeConfirmActivity.class);
        intent.putExtra("inquiryFee", inquiryFee);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiryfee_confirm);
        setMiddleText(R.string.inquiryfee_confirm_title);
        bindViews();
        inquiryFee = (ImAppInquiryFee) getIntent().getSerializableExtra("inquiryFee");
        message = (ADMessage) getIntent().getSerializableExtra("message");
        user = GoHealthApplication.getInstance().getCurrentUser();
        // Without the fee, the message and a logged-in user there is nothing to price, so the
        // screen closes before any receiver is registered.
        if(inquiryFee == null || message == null || user ==null){
            finish();
            return ;
        }
        // The contact is looked up by the message sender's IM id within the current user's
        // contacts; its contact id later becomes the doctorId of the receipt request.
        contact = new ADContactDAO(getActivity()).findByImId(message.getFrom_id(),user.getId());
        if(contact == null){
           finish();
        }
        // This registration is paired with onDestroy. It is skipped on the early return above,
        // which is why unregisterPaySuccessReceiver checks for null.
        registerPaySuccessReceiver();
    }
    @Override
    protected void onDestroy() {
        unregisterPaySuccessReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, such as coming back from a payment app,
        // so the contact and the receipt are refreshed each time.
        refreshContactInfo();
        requestReceipt();
    }

    private void refreshContactInfo() {
        avatarView.loadImage(contact.getAvatar());
        nameView.setText(contact.getName());
        // When WeChat cannot be used, its row is hidden and Alipay is selected, so payMethod does
        // not stay at its WeChat default of 3.
        if (! WeChatHelper.isWXAppInstalledAndSupported(getActivity())){
            findViewById(R.id.wechatpay_layout).setVisibility(View.GONE);
            chooseAliPay(null);
        }
    }
    private void bindViews() {
        wechatPayBox = (CheckBox) findViewById(R.id.wechatpay_box);
        aliPayBox = (CheckBox) findViewById(R.id.alipay_box);
        avatarView = (RoundedLocalImageView) findViewById(R.id.avatar);
        avatarView.setOval(true);
        avatarView.setDefaultImageResId(R.drawable.me_icon_portrait);
        avatarView.setErrorImageResId(R.drawable.me_icon_portrait);
        avatarView.setBorderColor(0x88FFFFFF);
        avatarView.setBorderWidth(R.dimen.user_icon_border);

        totalPriceView = (TextView) findViewById(R.id.text_total_price);
        moneyView = (TextView) findViewById(R.id.money); // 金额
        nameView = (TextView) findViewById(R.id.name); // 姓名
    }
    /**
     * The View argument is unused, which lets refreshContactInfo call chooseAliPay with null.
     */
    public void chooseWechatPay(View view){
        payMethod = 3;
        wechatPayBox.setChecked(true);
        aliPayBox.setChecked(false);
    }
    public void chooseAliPay(View view){
        payMethod = 2;
        wechatPayBox.setChecked(false);
        aliPayBox.setChecked(true);
    }

    public void onConfirm(View view){

        if (payMethod == 0){
            showTip(R.string.error_select_pay_method);
            return;
        }
        payReceipt();
    }

    /**
     * Both requests in this screen use request code 1, so requestDidSuccessful tells their
     * responses apart by path.
     */
    private void requestReceipt() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 9);
        params.put("doctorId", contact.getContactId());
        startRequest(1, params, "/v2/receipts");
    }

    /**
     * 支付接口
     */
    protected void payReceipt() {
        // receipt stays null until the first /v2/receipts response arrives; a confirm before that
        // does nothing.
        if (receipt == null) {
            return;
        }
        if (payMethod == 6){
            payReturnUrl = "payapp.example://?receiptId=" + receipt.getReceiptId();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("payment", payMethod);
        // For example, a receipt id of R1 gives the path "/v2/receipts/R1".
        startRequest(1, params, String.format("/v2/receipts/%s", receipt.getReceiptId()));
    }

    @Override
    public void requestDidStart() {
        showLoading();
    }

    @Override
    public void requestDidSuccessful(Response response) {
        // The loading indicator is left alone once the activity is finishing.
        if(!isFinishing()){
            closeLoading();
        }
        if (response.matchAPI(1, "/v2/receipts")) {
            ReceiptData data = JsonUtils.fromJson(response.getResult().toString(), ReceiptData.class);
            Receipt xreceipt = data.getReceipt();
            if (xreceipt != null) {
                this.receipt = xreceipt;
                // Both views show the same total, prefixed with the yuan sign.
                totalPriceView.setText("￥"+String.valueOf(receipt.getTotalMoney()));
                moneyView.setText("￥" + String.valueOf(receipt.getTotalMoney()));
            }else{
                showTip("创建订单数据解析错误");
            }
        }else if (response.matchAPI(1, String.format("/v2/receipts/%s", receipt.getReceiptId()))) {

            ReceiptData data = JsonUtils.fromJson(response.getResult().toString(), ReceiptData.class);
            // This local variable shadows the field, so the stored receipt keeps the data from the
            // first request.
            Receipt receipt = data.getReceipt();
            if (receipt.getState() == 3) { // 已经支付
                Analytics.onPayType(getActivity(), 0);
                Analytics.onPaySuccess(getActivity());
                onBackPressed();

            } else { // 调起第三方支付

                Analytics.onPayType(getActivity(), payMethod);

                // Codes 1 and 2 both go to the Alipay app with the order's query string; the
                // outcome comes back as message 1 on handler.
                if (payMethod == 2 || payMethod == 1) { // 支付宝支付
                    if(data != null){
                        if (data.getReceipt() != null) {
                            if (data.getReceipt().getPaymentInfo() != null) {
                                final ReceiptData finalData = data;
                                PayNavigator.payWithALIApp(getActivity(),finalData.getReceipt().getPaymentInfo().getQuery_string(),handler);
                            }
                        }
                    }
                } else if (payMethod == 3) {
                    // The WeChat app flow receives the whole PaymentInfo object instead of a
                    // single string.
                    PayNavigator.payWithWXApp(getActivity(),
                            receipt.getPaymentInfo());

                }else if(payMethod == 6){

                    // The web flow opens mweb_url together with the return URL built in
                    // payReceipt, then closes this screen.
                    PaymentInfo paymentInfo = receipt.getPaymentInfo();
                    if (paymentInfo != null) {
                        PayNavigator.payWithWXWeb(this, paymentInfo.getMweb_url(), payReturnUrl, receipt.getReceiptId());
                        finish();
                    } else {
                        showTip("订单信息异常");
                    }
                }
            }
        }

    }

    /**
     * A failed request only dismisses the loading indicator; no message is shown.
     */
    @Override
    public void requestDidError(Response response) {
        if(!isFinishing()){
            closeLoading();
        }
    }

    /**
     * 添加支付成功监听
     */
    private void registerPaySuccessReceiver(){
        broadcastManager = LocalBroadcastManager.getInstance(this);
        payResultReceiver = new PaySuccessReceiver();
        IntentFilter filter = new IntentFilter(PaySuccessReceiver.PAY_SUCCESSED_ACTION);
        broadcastManager.registerReceiver(payResultReceiver, filter);
    }
    /**
     * 注销支付成功监听
     */
    private void unregisterPaySuccessReceiver() {
        if (payResultReceiver != null) {
            broadcastManager.unregisterReceiver(payResultReceiver);
        }
    }
    /**
     * Listens on the local broadcast manager only, so it receives just broadcasts sent inside the
     * app process.
     */
    class PaySuccessReceiver extends BroadcastReceiver {
        private static final String PAY_SUCCESSED_ACTION = "PAY_SUCCESSED_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PAY_SUCCESSED_ACTION)) {
                // The finish is posted 80 ms later on the main-looper handler instead of running
                // directly in onReceive.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 80);
            }
        }
    }

    /**
     * Runs on the main looper. Message 1 carries the Alipay result string, and message 2 shows its
     * object in a toast.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // 支付宝支付结果
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功，“8000”代表支付处理中
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayNavigator.paySuccess(getActivity());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        PayNavigator.paying(getActivity());
                    } else {
                        // Any other status, including a missing one, is reported as a failed
                        // payment.
                        PayNavigator.payFailed(getActivity());
                    }

                    break;
                }
                case 2: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

}
