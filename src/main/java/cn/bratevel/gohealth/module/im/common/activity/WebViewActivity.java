/*
 * Hosts a SimpleWebView in one of three modes, chosen by the type extra that each static launcher
 * sets: a plain page, a page with a JsBridge whose answers submit an inquiry, or a payment page.
 * Payment links raised by the page open through ACTION_VIEW. Pay feedback queues the receipt id in
 * payDetailUrl, and the pay detail screen opens only while the activity is resumed, after which
 * this screen finishes.
 */
package cn.bratevel.gohealth.module.im.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.im.manager.InquiryManager;
import cn.bratevel.gohealth.module.network.JsBridge;
import cn.bratevel.gohealth.views.SimpleWebView;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements JsBridge.ResultListener {

    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String TYPE_KEY = "type";
    public static final String OBJECT_NAME_KEY = "objectname";
    public static final String USER_ID_KEY = "userId";
    public static final String INQUIRY_ID_KEY = "inquiryId";
    public static final String REFERER_KEY = "referer";
    /**
     * This field is static, so it is shared by every instance. jumpToWebViewActivityForResult sets
     * it, onResult checks it, and nothing here resets it.
     */
    private static int pendingRequestCode;

    /**
     * 2 << 10 equals 2048.
     */
    public static final int REQUEST_CODE  = 2 << 10;
    public static final int TYPE_WEB      = 2304;
    public static final int TYPE_JS_RESULT= 2305;
    public static final int TYPE_PAY      = 2306;

    private String title, url, userId, inquiryId, objectName,referer;
    private int type, payMethod;
    private SimpleWebView webView;

    private View loadingView;
    private String receiptId, payDetailUrl;
    private FrameLayout webContainer;

    private JsBridge jsBridge;

    /**
     * Set in onResume and cleared in onPause, so the pay detail screen is opened only while this
     * activity is in the foreground.
     */
    private boolean resumed;

    public static void jumpToWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TYPE_KEY, TYPE_WEB);
        context.startActivity(intent);
    }

    public static void jumpToWebViewActivityForPay(Context activity, String title, String url ,String referer , String receiptId, int payMethod) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(REFERER_KEY, referer);
        intent.putExtra(TYPE_KEY, TYPE_PAY); // 支付
        intent.putExtra("pay_data_receipt_id", receiptId);
        intent.putExtra("pay_data_pay_method", payMethod);
        activity.startActivity(intent);
    }

    /**
     * Takes an Activity because the result is requested with REQUEST_CODE. Page script sees the
     * bridge under the name "AndroidWebView".
     */
    public static void jumpToWebViewActivityForResult(Activity activity, String title, String url, String userId,
            String inquiryId) {

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TYPE_KEY, TYPE_JS_RESULT); // JS调用
        intent.putExtra(OBJECT_NAME_KEY, "AndroidWebView");
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(INQUIRY_ID_KEY, inquiryId);
        pendingRequestCode = REQUEST_CODE;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_detail);
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE_KEY);
        url = intent.getStringExtra(URL_KEY);
        referer = intent.getStringExtra(REFERER_KEY);
        // An intent without a type falls back to TYPE_WEB and loads as a plain page.
        type = intent.getIntExtra(TYPE_KEY, TYPE_WEB);
        objectName = intent.getStringExtra(OBJECT_NAME_KEY);
        userId = intent.getStringExtra(USER_ID_KEY);
        inquiryId = intent.getStringExtra(INQUIRY_ID_KEY);
        receiptId = intent.getStringExtra("pay_data_receipt_id");
        // payMethod is -1 unless the screen was started by the pay launcher.
        payMethod = intent.getIntExtra("pay_data_pay_method", -1);

        setMiddleText(title);
        loadingView = findViewById(R.id.pb_loading);
        webContainer = (FrameLayout) findViewById(R.id.fl_web);
        webView = new SimpleWebView(this);
        webView.setOnSimpleEventListener(eventListener);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);

        if (type == TYPE_JS_RESULT) {
            loadWithJsBridge();
        } else if (type == TYPE_PAY){
            loadPayPage();
        } else {
            loadPlainUrl();
        }
    }

    /**
     * 访问普通URL
     */
    private void loadPlainUrl() {
        webView.loadUrl(url);
    }

    /**
     * 通过JSbridge访问URL
     */
    private void loadWithJsBridge() {
        jsBridge = new JsBridge(this);
        // The bridge must be added before loadUrl so that page script can reach it under
        // objectName from the first load.
        webView.addJavascriptInterface(jsBridge, objectName);
        webView.loadUrl(url);

    }

    private void loadPayPage() {
        // Only payMethod 6 loads the page, sending the referer extra as the HTTP Referer header.
        if (payMethod == 6) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                webView.loadUrl(url, headers);
        }
    }

    private SimpleWebView.OnSimpleEventListener eventListener = new SimpleWebView.OnSimpleEventListener() {

        @Override
        public void startLoading() {
            // Pay mode uses the base class loading dialog; the other modes toggle the pb_loading
            // view.
            if (type == TYPE_PAY) {
                showLoading();
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void finishLoading() {
            // In pay mode the dialog stays up when loading finishes; here only onError closes it.
            if (type != TYPE_PAY) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError() {
            if (type == TYPE_PAY) {
                closeLoading();
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPay(int payMethod, String payUrl) {
            // If no app can handle payUrl, or the intent cannot be started, a toast is shown and
            // the screen closes.
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(payUrl));
                startActivity(intent);
            }catch (Exception e) {
                ToastUtils.showNewToast(WebViewActivity.this, getString(R.string.purchase_pay_no_weixin), true);
                finish();
            }
        }

        @Override
        public void onPayFeedback(int payMethod, String url) {
            // This check uses the payMethod from the launch intent, not the callback's argument.
            // The pending detail id becomes the receiptId passed to jumpToWebViewActivityForPay.
            if (WebViewActivity.this.payMethod == 6) {
                String str = "payapp.example://?receiptId=";
                url.substring(url.indexOf(str) + str.length());
                payDetailUrl = receiptId;
            }
            // While paused, the id stays pending until onResume calls openPayDetailIfNeeded.
            if (resumed) {
                openPayDetailIfNeeded();
            }
        }
    };

    /**
     * 调用JS函数的结果回调
     *
     * @param answers
     */
    @Override
    public void onResult(String[] answers) {
        // A null or empty answer array is ignored.
        if (answers == null || answers.length == 0) {
            return;
        }
        // Answers are submitted only when the screen was opened through
        // jumpToWebViewActivityForResult.
        if (pendingRequestCode == REQUEST_CODE) {
            InquiryManager.onSubmitInquiryAnswers(this, answers, userId, title, url, inquiryId);
        }
    }

    private void openPayDetailIfNeeded() {
        if (TextUtils.isEmpty(payDetailUrl)) {
            return;
        }

        Navigator.toPayDetailActivity(this, payDetailUrl);
        // The pending id is cleared before finishing, so the detail screen opens at most once per
        // feedback.
        payDetailUrl = null;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        openPayDetailIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }
}
