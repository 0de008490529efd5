/*
 * Shows a payment page by loading HTML from the intent into a WebView with JavaScript on, and
 * leaves page navigation to a PaymentWebViewClient.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.webkit.WebView;

import com.obsarix.android.abo.R;

/**
 * 
 * 支付宝支付界面
 * 
 */
public class PurchaseALPayActivity extends BaseActivity {
	/**
	 * Public keys, marker strings and launcher type codes for this screen; only EXTRA_HTML,
	 * EXTRA_LAUNCHER_TYPE and LAUNCHER_DEFAULT are read in this class.
	 */
	public final static String PAYMENT_SUCCESS_URL = "abopaymentsuccess";
	public static final String PAYMENT_FAIL_URL = "abopaymentfail";
	public final static String PAY_RESULT_KEY = "pay_result";
	public static final String EXTRA_HTML = "html";
	public static final int LAUNCHER_DEFAULT = 0;
	public static final int LAUNCHER_ALT = 1;
	public static final String EXTRA_LAUNCHER_TYPE = "LANCHER_TYPE";
	private WebView webView;
	protected int launcherType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without HTML there is nothing to show, so the activity closes before setting its layout.
		if (getIntent() == null || getIntent().getStringExtra(EXTRA_HTML) == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_alipay);
		webView = (WebView) findViewById(R.id.webview);
		String html = getIntent().getStringExtra(EXTRA_HTML);
		launcherType = getIntent().getIntExtra(EXTRA_LAUNCHER_TYPE, LAUNCHER_DEFAULT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new PaymentWebViewClient(this));
		// An about:blank base URL is used because the page comes from a string rather than from a
		// server address.
		webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
	}
}
