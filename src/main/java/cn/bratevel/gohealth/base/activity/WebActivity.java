/*
 * Shows the URL passed in EXTRA_URL in a SimpleWebView under the base header, and finishes at once
 * when the extra is missing or empty. Once a page title arrives it becomes the header's middle
 * text. The left button and system back step back through web history before closing, while both
 * right buttons close at once. Each close uses the reverse slide animation.
 */
package cn.bratevel.gohealth.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.v2.GoLog;
import cn.bratevel.gohealth.views.SimpleWebView;

import com.obsarix.android.abo.R;

/**
 * 通用Web界面
 */
public class WebActivity extends BaseActivity {

    public static final String EXTRA_URL = "KEY_URL";

    SimpleWebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Finishing before setContentView means no layout or web view is built.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_web);

        web = (SimpleWebView) findViewById(R.id.web);
        web.setOnSimpleEventListener(new SimpleWebView.OnSimpleEventListener() {

            @Override
            public void onGetTitle(String title) {
                super.onGetTitle(title);
                WebActivity.this.setMiddleText(title);
                GoLog.e("onLoadUrl");
                // Once the view has history, the page title is replaced by the fixed label 关闭.
                if (WebActivity.this.web.canGoBack()) {
                    GoLog.e("关闭");
                    WebActivity.this.setMiddleText("关闭");
                }
            }

            @Override
            public boolean onLoadUrl(String url) {
                return true;
            }
        });
        web.loadUrl(url);
    }


    @Override
    public void onRightClick2(View view) {
        OnFinish(view);
    }

    @Override
    public void onRightClick(View view) {
        OnFinish(view);
    }

    @Override
    public void onLeftClick(View v) {
        OnBack(v);
    }

    public void OnFinish(View view) {
        finish();
        // Played after finish so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void OnBack(View view) {
        if (web != null && web.canGoBack()) {
            web.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the base onBackPressed entirely, so its keyboard hiding does not run here;
        // OnBack does not use its view argument, so null is fine.
        OnBack(null);
    }
}
