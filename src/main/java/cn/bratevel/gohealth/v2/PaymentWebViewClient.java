/*
 * Watches each navigation in the payment WebView. Two URL prefixes act as result signals that end
 * the flow, and any other URL is loaded in the same view.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

/**
 * 支付页面，浏览器
 *
 */
class PaymentWebViewClient extends WebViewClient {

    final PurchaseALPayActivity activity;

    PaymentWebViewClient(PurchaseALPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("abopaymentsuccess")) {
            // 支付成功了
            activity.showTip("支付成功!");
            Intent intent = new Intent(activity.getActivity(), MainFragmentActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing main activity in the task and removes
            // the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return true;
        } else if (url.startsWith("abopaymentfail")) {
            activity.showTip("支付失败!");
            activity.onBackPressed();
            return true;
        }

        // Loading the URL here and returning true keeps other pages inside this WebView.
        view.loadUrl(url);
        return true;
    }

}
