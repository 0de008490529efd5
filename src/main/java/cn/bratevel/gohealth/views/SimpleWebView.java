/*
 * WebView that sets itself up for scripted pages, empties the cookie store at construction and
 * sends page events to one optional OnSimpleEventListener. Its WebViewClient reports load start,
 * finish and errors, sends two URL prefixes to onPay and onPayFeedback, and loads every other
 * navigation itself. Its WebChromeClient reports title, progress and full-screen custom views. The
 * listener is a class with empty defaults, so callers override only what they need, and every hook
 * checks it for null so it may stay unset.
 */
package cn.bratevel.gohealth.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.bratevel.gohealth.module.web.WebJsHelper;

@SuppressLint("SetJavaScriptEnabled")
public class SimpleWebView extends WebView {
	final String TAG = "SimpleWebView";
	public static final String ERROR_PAGE = "file:///android_asset/error_page/error.html";
	private OnSimpleEventListener mOnSimpleEventListener;
	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Page load errors and SSL errors both map to the single onError callback, and no
			// error details are passed on.
			if (mOnSimpleEventListener != null) {
				mOnSimpleEventListener.onError();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			if (mOnSimpleEventListener != null) {
				mOnSimpleEventListener.onError();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (mOnSimpleEventListener != null) {
				mOnSimpleEventListener.startLoading();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mOnSimpleEventListener != null) {
				mOnSimpleEventListener.finishLoading();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Both prefixes are consumed here and never loaded; the listener gets the full URL and
			// a fixed payType argument of 6.
			if (url.startsWith("weixin://wap/pay?")) {
				if (mOnSimpleEventListener != null) {
					mOnSimpleEventListener.onPay(6, url);
				}
				return true;
			} else if (url.startsWith("shop.example://?receiptId=")) {
				if (mOnSimpleEventListener != null) {
					mOnSimpleEventListener.onPayFeedback(6, url);
				}
				return true;
			}
			// Always returns true, so the WebView never navigates on its own; the page is loaded
			// here only when no listener is set or onLoadUrl approves, which the default
			// implementation does.
			if (null != mOnSimpleEventListener) {
				if (mOnSimpleEventListener.onLoadUrl(url)) {
					loadUrl(url);
				}
			} else {
				loadUrl(url);
			}
			return true;
		}

		@TargetApi(11)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			if (TextUtils.isEmpty(url)) {
				return super.shouldInterceptRequest(view, url);
			}
			// Runs for every resource request on a background thread, not only for top-level
			// pages; the listener's return value is ignored and the default response is always
			// used.
			if (mOnSimpleEventListener != null) {
				mOnSimpleEventListener.onInnerLoadUrl(url);
			}
			return super.shouldInterceptRequest(view, url);
		}
	};
	WebChromeClient m_chromeClient = new WebChromeClient() {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			try {
				super.onShowCustomView(view, callback);
				// A second show request while one custom view is held hides the held view, clears
				// the callback and returns without storing the new view.
				if (mCustomViewCallback != null) {
					mCustomViewCallback.onCustomViewHidden();
					mCustomViewCallback = null;
					return;
				}
				mCustomView = view;
				mCustomViewCallback = callback;
				if (mOnSimpleEventListener != null) {
					mOnSimpleEventListener.onShowFullScreen(mCustomView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (mOnSimpleEventListener != null) {
				mOnSimpleEventListener.onGetTitle(title);
			}
		}

		@Override
		public void onHideCustomView() {
			try {
				super.onHideCustomView();
				// Tells the framework that the full-screen view is gone before telling the
				// listener; mCustomView is passed on but not cleared.
				if (mCustomViewCallback != null) {
					mCustomViewCallback.onCustomViewHidden();
					mCustomViewCallback = null;
				}
				if (mOnSimpleEventListener != null) {
					mOnSimpleEventListener.onCloseFullScreen(mCustomView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			WebJsHelper.watchJavaScript(view);
			// At 100, finishLoading fires, so together with onPageFinished a listener may get it
			// more than once per page; other values go to onloading.
			if (newProgress == 100) {
				// 网页加载完成
				if (null != mOnSimpleEventListener) {
					mOnSimpleEventListener.finishLoading();
				}
			} else {
				if (null != mOnSimpleEventListener) {
					// 网页变化中
					mOnSimpleEventListener.onloading(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
		}

		@Override
		public View getVideoLoadingProgressView() {
			return new ProgressBar(getContext());
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return false;
		}

	};
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public OnSimpleEventListener getmOnSimpleEventListener() {
		return mOnSimpleEventListener;
	}

	public void setOnSimpleEventListener(OnSimpleEventListener mOnSimpleEventListener) {
		this.mOnSimpleEventListener = mOnSimpleEventListener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public SimpleWebView(Context context) {
		this(context, null);
	}

	public SimpleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void goBack() {
		if (canGoBack()) {
			super.goBack();
		}
	}

	@Override
	public void goForward() {
		if (canGoForward()) {
			super.goForward();
		}
	}

	protected void init() {

		WebSettings localWebSettings = getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSupportZoom(true);
		localWebSettings.setBuiltInZoomControls(true);
		localWebSettings.setSaveFormData(true);
		localWebSettings.setAllowFileAccess(true);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setDefaultTextEncodingName("utf-8");
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setAppCacheEnabled(true);
		localWebSettings.setDatabaseEnabled(true);
		localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Cookie sync starts, then session and persistent cookies are removed; CookieManager is
		// shared by the whole app, so this also clears cookies used by other WebViews.
		CookieSyncManager.createInstance(getContext());
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
		// Removes the named JavaScript bridge if it is registered; any exception is swallowed so
		// construction continues.
		try {
			removeJavascriptInterface("searchBoxJavaBridge_");
		} catch (Exception e) {
		}
		setWebChromeClient(m_chromeClient);
		setWebViewClient(mWebViewClient);
	}

	/**
	 * Stops loading, replaces the page with about:blank and clears the cache including disk files;
	 * the listener stays set.
	 */
	public void release() {
		stopLoading();
		loadUrl("about:blank");
		clearCache(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		// Forwarded only above API 11, so on API 11 and below, pause and resume calls are ignored.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			super.onPause();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			super.onResume();
		}
	}

	public static class OnSimpleEventListener {

		public void finishLoading() {

		};

		public void startLoading() {

		};

		/**
		 * Returning false keeps the WebView on the current page for a link outside the two
		 * prefixes; the default true lets it load.
		 */
		public boolean onLoadUrl(String url) {
			return true;
		};

		public void onError() {

		}

		public void onloading(int progress) {

		}

		public void onGetTitle(String title) {

		}

		public void closeLoading() {

		}

		public void onShowFullScreen(View view) {

		}

		public void onCloseFullScreen(View view) {

		}

		public void onPay(int payType, String payUrl) {

		}

		public void onPayFeedback(int payType, String payUrl) {

		}

		/**
		 * Called for each resource request; SimpleWebView does not use its return value.
		 */
		public boolean onInnerLoadUrl(String url) {
			return false;
		}

	}

}
