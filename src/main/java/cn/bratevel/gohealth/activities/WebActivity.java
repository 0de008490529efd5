/*
 * Shows the URL from the KEY_URL extra in a SimpleWebView under a header bar, and finishes at once
 * if the extra is missing or empty. Back presses step back through the web history first and close
 * the screen only when there is none left; OnFinish closes the screen directly.
 */
package cn.bratevel.gohealth.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.v2.BaseActivity;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.SimpleWebView;

/**
 * 通用Web页面的显示支持
 */
public class WebActivity extends BaseActivity {

	public static final String KEY_URL = "KEY_URL";

	SimpleWebView webView;

	CommonHeaderBarView headerBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra(KEY_URL);
		boolean errorParam = false;
		if (TextUtils.isEmpty(url)) {
			errorParam = true;
		}

		// On this path no layout is set, so webView and headerBar stay null, and OnBack checks
		// webView for null before using it.
		if (errorParam) {
			finish();
		} else {
			setContentView(R.layout.activity_web);
			headerBar = (CommonHeaderBarView) findViewById(R.id.headerbar);
			webView = (SimpleWebView) findViewById(R.id.web);
			webView.setOnSimpleEventListener(new WebActivityEventListener(this));
			webView.loadUrl(url);
		}
	}


	public void OnFinish(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void OnBack(View view) {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	@Override
	public void onBackPressed() {
		OnBack(null);
	}

}
