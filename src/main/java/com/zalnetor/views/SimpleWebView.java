/*
 * WebView set up at construction with JavaScript, zoom and a wide viewport, no app cache or web
 * database, and all cookies cleared. Its own client objects forward page events to one optional
 * OnSimpleEventListener. Link clicks are loaded by the view itself, subject to the listener's
 * onLoadUrl. Progress, titles and full-screen video show and hide are also reported to the
 * listener. The two custom-view fields are shared between the show and hide callbacks, and release
 * stops the view, blanks it and clears its cache.
 */
package com.zalnetor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

@SuppressLint("SetJavaScriptEnabled")
public class SimpleWebView extends WebView {
    final String TAG = "SimpleWebView";

    /**
     * Forwards to WebView.onPause only on API levels above 11; on lower levels the call does
     * nothing.
     */
    @SuppressLint("NewApi")
    public void onPause() {
        if (Build.VERSION.SDK_INT > 11) {
            super.onPause();
        }
    }

    @SuppressLint("NewApi")
    public void onResume() {
        if (Build.VERSION.SDK_INT > 11) {
            super.onResume();
        }
    }

    /**
     * Listener whose methods do nothing by default, so callers override only the events they need.
     * If onLoadUrl returns true, as it does by default, a clicked link loads in this view; if it
     * returns false, the link is blocked.
     */
    public static class OnSimpleEventListener {
        public void onShowFullScreen(View view) {
        }

        public void onCloseFullScreen(View view) {
        }

        public boolean onLoadUrl(String url) {
            return true;
        }

        public boolean onInnerLoadUrl(String url) {
            return false;
        }

        public void closeLoading() {

        }

        /**
         * Receives progress values below 100; a value of 100 goes to closeLoading instead.
         */
        public void onloading(int progress) {

        }

        public void onGetTitle(String title) {
        }

        public void onError() {
        }
    }

    /**
     * Single optional listener. Every client callback checks it for null, so events are dropped
     * while it is unset.
     */
    OnSimpleEventListener mOnSimpleEventListener;
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e(TAG, "onPageFinished url: " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading url: " + url);
            if (mOnSimpleEventListener != null) {
                if (mOnSimpleEventListener.onLoadUrl(url)) {
                    loadUrl(url);
                }
            } else {
                loadUrl(url);
            }
            // Always true, so the WebView never follows the link by itself. The only load is the
            // explicit loadUrl above, made when no listener is set or when onLoadUrl returns true.
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            Log.e(TAG, "shouldInterceptRequest :url: " + url);
            // Called for each resource request, not only for page links. It just notifies the
            // listener, then returns the default response so the resource is fetched normally.
            if (mOnSimpleEventListener != null) {
                mOnSimpleEventListener.onInnerLoadUrl(url);
            }

            return super.shouldInterceptRequest(view, url);
        }
    };

    WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
            // Exceptions from the platform or the listener are printed and not rethrown.
            try {
                super.onShowCustomView(view, callback);
                // If a full-screen view is already held, the old callback is told to hide and is
                // cleared, and the new view is not stored. Otherwise the new view and its callback
                // are kept for onHideCustomView, and the listener is given the view.
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                } else {
                    mCustomView = view;
                    mCustomViewCallback = callback;
                    if (mOnSimpleEventListener != null) {
                        mOnSimpleEventListener.onShowFullScreen(mCustomView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (null != mOnSimpleEventListener) {
                mOnSimpleEventListener.onGetTitle(title);
            }
        }

        @Override
        public void onHideCustomView() {
            try {
                super.onHideCustomView();
                // Clears the callback so that the next onShowCustomView stores its view again.
                // mCustomView is kept and is what the listener receives.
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

        public void onProgressChanged(WebView view, int newProgress) {
            Log.e(TAG, "newProgress : " + newProgress);
            // Example: progress 35 calls onloading(35); progress 100 calls closeLoading instead.
            if (newProgress == 100) {
                if (mOnSimpleEventListener != null) {
                    mOnSimpleEventListener.closeLoading();
                }
            } else {
                if (mOnSimpleEventListener != null) {
                    mOnSimpleEventListener.onloading(newProgress);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        public Bitmap getDefaultVideoPoster() {
            Log.e(TAG, "getDefaultVideoPoster");
            // A 10x10 RGB_565 bitmap serves as the poster shown for video elements before
            // playback.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
        }

        public View getVideoLoadingProgressView() {
            Log.e(TAG, "getVideoLoadingProgressView");
            // Spinner shown while a video buffers, built with this view's context.
            return new ProgressBar(getContext());
        }
    };

    /**
     * Shared by the show and hide callbacks: the current full-screen view and the callback that
     * ends it.
     */
    View mCustomView;
    WebChromeClient.CustomViewCallback mCustomViewCallback;

    public SimpleWebView(Context context, AttributeSet attr) {
        super(context, attr);
        // The field initializers have already created both clients, which init installs. The
        // one-argument constructor delegates here, so init runs once per instance.
        init();
    }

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

    public void goBack() {
        // Moves only when history allows, so a call at either end of the history is ignored.
        if (canGoBack()) {
            super.goBack();
        }
    }

    public void goForward() {
        if (canGoForward()) {
            super.goForward();
        }
    }

    public static final String ERROR_PAGE = "file:///android_asset/error_page/error.html";

    /**
     * Runs inside the constructor, so an override in a subclass executes before that subclass's
     * own fields are initialised.
     */
    protected void init() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 网页支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // No app cache or web database; normal HTTP caching still applies through LOAD_DEFAULT.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 清除 cookies
        CookieSyncManager.createInstance(getContext());
        // createInstance must have run before getInstance, which throws otherwise. The
        // CookieManager calls then remove session and persistent cookies for the whole app, not
        // only for this view.
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        // Any exception is discarded so the rest of the setup still runs.
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Exception e) {
        }

        setWebChromeClient(m_chromeClient);
        setWebViewClient(mWebViewClient);
    }

    /**
     * Stops any load, replaces the page with about:blank and clears the cache, including files on
     * disk.
     */
    public void release() {
        stopLoading();
        loadUrl("about:blank");
        clearCache(true);
    }

}
