/*
 * Base activity that wraps every subclass's content in a shared layout with a header bar, a
 * progress bar and a content frame, and forwards many header-bar calls to that header view. It
 * keeps the HTTP requests started or added through it so onDestroy can cancel them. It also holds
 * at most one progress dialog at a time and shows an optional error layout with tap-to-reload.
 * Login results and runtime permission results go to registered listeners, and pause/resume is
 * reported to the analytics agent. setContentView is where the header, content frame and loading
 * bar are looked up, so header calls depend on it having run. Status bar settings must be made
 * before it, since it is the only place they are read.
 */
package cn.bratevel.gohealth.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.StatusBarUtils;

import com.obsarix.util.NetworkUtil;
import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 所有activity的基类
 */
public class BaseActivity extends FragmentActivity implements HttpRequest.HttpEventListener {
    /**
     * Kind of error last passed to showErrorLayout, one of the ERROR_ constants; starts as
     * ERROR_NONE.
     */
    protected int errorType = ERROR_NONE;

    // 错误类型
    protected static final int ERROR_NONE = -1;
    protected static final int ERROR_NETWORK = 1;
    protected static final int ERROR_RELOAD = 2;
    // 标志位，是否透明状态栏
    private boolean statusBarTranslucent = false;
    /**
     * Replaced in onCreate by the theme color, so a subclass must call setStatusBarColor after
     * super.onCreate or its color is overwritten.
     */
    private int statusBarColor = -1;
    /**
     * Created lazily by startRequest or addRequest and walked by cancelAllRequest; nothing here
     * removes entries, so finished requests stay in the set.
     */
    private Set<HttpRequest> requests;
    protected static final String LOG_TAG = "BaseActivity";
    protected LoginCallback loginListener;
    /**
     * Read only when showLoading or showLoadingWithTitle creates a dialog; changing it later does
     * not affect a dialog already showing.
     */
    protected boolean cancelable = true;
    protected OnPermissionListener permissionListener;
    /**
     * Request code to the permissions that must all be granted for that code; filled by
     * addPemissionRequest and read in onRequestPermissionsResult.
     */
    protected Map<Integer, String[]> permissionRequests;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarColor = getResources().getColor(R.color.theme_color);
    }

    protected void setLoginListener(LoginCallback listener) {
        loginListener = listener;
    }

    /**
     * Returns true when a user is logged in. Otherwise it shows a toast, opens the login screen
     * and returns false, so callers should stop the action that needed a login.
     */
    protected boolean checkLogin() {
        if (UserManager.isUserLogin(getActivity())) {
            return true;
        } else {
            showTip(R.string.error_login_first);
            LoginActivity.openSingleTop(this,true);
            return false;
        }
    }

    /**
     * Must be called before setContentView, the only place this flag is read.
     */
    protected void setStatusBarTranslucent(boolean isTranslucent) {
        statusBarTranslucent = isTranslucent;
    }

    /**
     * 设置状态栏透明后的背景色
     */
    protected void setStatusBarColor(int color) {
        statusBarColor = color;

    }


    @Override
    public void setContentView(int layoutResID) {
        // The requested layout is not the window root. basic_layout is installed, and its header,
        // content frame and loading bar are looked up before layoutResID is inflated into the
        // content frame. Inflating with a null parent means the inflated root's own layout
        // attributes are not applied.
        super.setContentView(R.layout.basic_layout);
        headerBarView = (CommonHeaderBarView) findViewById(R.id.headerView);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        LayoutInflater factory = LayoutInflater.from(this);
        View inflaterView = null;
        try {
            inflaterView = factory.inflate(layoutResID, null);
        } catch (InflateException e) {
            Log.e(LOG_TAG, "inflater error : " + e.getMessage());
        }
        if (inflaterView != null)
            contentLayout.addView(inflaterView);
        // Applied after the content is in place, using the color chosen in onCreate or by
        // setStatusBarColor.
        if (statusBarTranslucent) {
            StatusBarUtils.setStatusBarTranslucent(this, statusBarColor);
        }
    }

    // 加载headerbar 与 content 内容
    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.basic_layout);
        headerBarView = (CommonHeaderBarView) findViewById(R.id.headerView);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        // Adding a view that still has a parent would throw, so its old parent is emptied first.
        // This removes every child of that parent, not just this view.
        if (view != null) {
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            contentLayout.addView(view);
        }
        if (statusBarTranslucent) {
            StatusBarUtils.setStatusBarTranslucent(this, statusBarColor);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled and the dialog dismissed before super, while the window still
        // exists.
        cancelAllRequest();
        closeLoading();
        super.onDestroy();
    }

    // App header内容
    private CommonHeaderBarView headerBarView;
    /**
     * These fields stay null until setContentView runs, and errorLayout stays null until
     * showErrorLayout finds it.
     */
    private FrameLayout contentLayout;
    private ProgressBar loadingBar;
    private ProgressDialog loadingDialog;
    private View errorLayout;

    /**
     * The header helpers down to setRightIconSize2 forward straight to the header view without a
     * null check. Unlike showHeaderBar and showLoadingBar, they need setContentView to have run.
     */
    public CommonHeaderBarView getHeaderBarView() {
        return headerBarView;
    }

    public void hideHeaderBar() {
        headerBarView.setVisibility(View.GONE);
    }

    public int getHeaderHight() {
        return headerBarView.getHeight();
    }

    public void setHeaderBackgroundColor(int color) {
        headerBarView.setHeaderBackgroundColor(color);
    }

    public void setHeaderBackgroundColor(int color, boolean needLine) {
        headerBarView.setHeaderBackgroundColor(color, needLine);
    }

    public void setLeftOnClick(View.OnClickListener listener) {
        headerBarView.setLeftOnClick(listener);
    }

    /**
     * 设置右边文字点击监听
     */
    public void setRightTextOnClick(View.OnClickListener listener) {
        headerBarView.setRightTextOnClick(listener);
    }

    /**
     * 设置header bar的可点击性
     */
    public void setRightAreaClickable(boolean able) {
        headerBarView.setClickable(able);
    }

    public void setRightOnClick(View.OnClickListener listener) {
        headerBarView.setRightOnClick(listener);
    }

    public void setRightOnClick2(View.OnClickListener listener) {
        headerBarView.setRightOnClick2(listener);
    }

    public void setLeftText(CharSequence text) {
        headerBarView.setLeftText(text);
    }

    public void setLeftText(int strId) {
        headerBarView.setLeftText(strId);
    }

    public void setLeftIcon(int iconId) {
        headerBarView.setLeftIcon(iconId);
    }

    public void setLeftIconVisible(boolean visible) {
        headerBarView.setLeftIconVisible(visible);
    }

    public void setLeftTextVisible(boolean visible) {
        headerBarView.setLeftTextVisible(visible);
    }

    public void setRightText(CharSequence text) {
        headerBarView.setRightText(text);
    }

    public void setRightText(int strId) {
        headerBarView.setRightText(strId);
    }

    public void setRightIconVisible(boolean visible) {
        headerBarView.setRightIconVisible(visible);
    }

    /**
     * 设置右边第二个icon的显示状态
     */
    public void setRightIconVisible2(boolean visible) {
        headerBarView.setRightIconVisible2(visible);
    }

    public void setRightTextVisible(boolean visible) {
        headerBarView.setRightTextVisible(visible);
    }

    public void setRightIcon(int iconId) {
        headerBarView.setRightIcon(iconId);
    }

    /**
     * 设置右边第二个icon
     */
    public void setRightIcon2(int iconId) {
        headerBarView.setRightIcon2(iconId);
    }

    public void setMiddleText(CharSequence text) {
        headerBarView.setMiddleText(text);
    }

    /**
     * 设置中间两行标题的第二行文字
     */
    public void setMiddleText2(CharSequence text) {
        headerBarView.setMiddleText2(text);
    }

    public void setMiddleText(int strId) {
        headerBarView.setMiddleText(strId);
    }

    public void setMiddleIcon(int iconId) {
        headerBarView.setMiddleIcon(iconId);
    }

    public void setMiddleOnClick(View.OnClickListener listener) {
        headerBarView.setMiddleOnClick(listener);
    }

    public TextView getMiddleTextView() {
        return headerBarView.getMiddleTextView();
    }

    public void setMiddleTextView(TextView middleText) {
        headerBarView.setMiddleTextView(middleText);
    }

    public TextView getLeftTextView() {
        return headerBarView.getLeftTextView();
    }

    public void setLeftTextView(TextView leftTextView) {
        headerBarView.setLeftTextView(leftTextView);
    }

    public TextView getRightTextView() {
        return headerBarView.getRightTextView();
    }

    public void setRightTextView(TextView rightTextView) {
        headerBarView.setRightTextView(rightTextView);
    }

    public ImageView getLeftIconView() {
        return headerBarView.getLeftIconView();
    }

    public ImageView getRightIconView() {
        return headerBarView.getRightIconView();
    }

    public ImageView getMiddleIconView() {
        return headerBarView.getMiddleIconView();
    }

    /**
     * 使左边区域可以点击
     */
    public void enableLeftAreaClickable() {
        headerBarView.enableLeftAreaClickable();
    }

    /**
     * 取消左边区域可以点击
     */
    public void disableLeftAreaClickable() {
        headerBarView.disableLeftAreaClickable();
    }

    /**
     * 使右边区域可以点击
     */
    public void enableRightAreaClickable() {
        headerBarView.enableRightAreaClickable();
    }

    /**
     * 取消右边区域可以点击
     */
    public void disableRightAreaClickable() {
        headerBarView.disableRightAreaClickable();
    }

    /**
     * 启用右边点击
     */
    public void enableRight() {
        headerBarView.enableRight();
    }

    /**
     * 禁用右边点击
     */
    public void disableRight() {
        headerBarView.disableRight();
    }

    /**
     * 设置左边tv的文字颜色
     */
    public void setLeftTextColor(int colorRes) {
       headerBarView.setLeftTextColor(colorRes);
    }
    /**
     * 设置左边tv的文字颜色
     */
    public void setLeftTextColor(ColorStateList colors) {
        headerBarView.setLeftTextColor(colors);
    }
    /**
     * 设置中间tv的文字颜色
     */
    public void setMiddleTextColor(int colorRes) {
        headerBarView.setMiddleTextColor(colorRes);
    }
    /**
     * 设置中间tv的文字颜色
     */
    public void setMiddleTextColor(ColorStateList colors) {
        headerBarView.setMiddleTextColor(colors);
    }
    /**
     * 设置右边tv的文字颜色
     */
    public void setRightTextColor(int colorRes) {
        headerBarView.setRightTextColor(colorRes);
    }
    /**
     * 设置右边tv的文字颜色
     */
    public void setRightTextColor(ColorStateList colors) {
        headerBarView.setRightTextColor(colors);
    }

    public void setLeftTextSize(float size){
        headerBarView.setLeftTextSize(size);
    }
    public void setLeftTextSize(int unit, float size){
        headerBarView.setLeftTextSize(unit,size);
    }
    /**
     * The SP variants pass COMPLEX_UNIT_SP, so a size of 16 means 16 scaled pixels that follow the
     * user's font scale.
     */
    public void setLeftTextSizeSP(float size){
        headerBarView.setLeftTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    public void setMiddleTextSize(float size){
        headerBarView.setMiddleTextSize(size);
    }
    public void setMiddleTextSize(int unit,float size){
        headerBarView.setMiddleTextSize(unit,size);
    }
    public void setMiddleTextSizeSP(float size){
        headerBarView.setMiddleTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    public void setRightTextSize(float size){
        headerBarView.setRightTextSize(size);
    }
    public void setRightTextSize(int unit, float size){
        headerBarView.setRightTextSize(unit,size);
    }
    public void setRightTextSizeSP(float size){
        headerBarView.setRightTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    /**
     * 设置左边图标大小
     */
    public void setLeftIconSize(int width, int height) {
        headerBarView.setLeftIconSize(width, height);
    }

    /**
     * 设置左边图标大小
     */
    public void setLeftIconSize(float width, float height) {
        headerBarView.setLeftIconSize(width, height);
    }

    /**
     * 设置右边图标大小
     */
    public void setRightIconSize(int width, int height) {
        headerBarView.setRightIconSize(width, height);
    }

    public void setRightIconSize(float width, float height) {
        headerBarView.setRightIconSize(width, height);
    }

    /**
     * 设置右边第二个图标大小
     */
    public void setRightIconSize2(int width, int height) {
        headerBarView.setRightIconSize2(width, height);
    }

    public void setRightIconSize2(float width, float height) {
        headerBarView.setRightIconSize2(width, height);
    }

    /**
     * Does nothing until setContentView has found the in-layout progress bar. Only then is it
     * toggled.
     */
    public void showLoadingBar(boolean visibility) {
        if (loadingBar == null) {
            return;
        }
        loadingBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏header bar
     */
    public void showHeaderBar(boolean visible) {
        // Unlike hideHeaderBar, this returns quietly when setContentView has not yet found the
        // header.
        if (headerBarView == null) {
            return;
        }
        headerBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentFlag(boolean on) {
        // Reads the window attributes, changes only the translucent-status bit, and writes them
        // back with setAttributes so the change takes effect.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets just this bit and AND with its complement clears just this bit; every other
            // window flag keeps its value.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * A dialog is built and shown only when none exists, so repeated calls leave one dialog on
     * screen until closeLoading. The custom layout is set after show, once the dialog's own views
     * have been created, so it replaces the spinner view.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(false);
            // When cancelable, a back press that cancels the dialog also runs onBackPressed, so it
            // leaves the activity as well.
            if (cancelable) {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onBackPressed();
                    }
                });
            }
            loadingDialog.show();
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
        }
    }

    /**
     * Same as showLoading plus a title; if a dialog already exists the call does nothing and the
     * title is not changed.
     */
    protected void showLoadingWithTitle(String content) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(false);
            if (cancelable) {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onBackPressed();
                    }
                });
            }
            loadingDialog.show();
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
            loadingDialog.setTitle(content);
        }
    }

    public void closeLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * 启动一个新的Activity
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every plain start slides in from the right; onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 启动一个新的Activity
     *
     * @param intent
     * @param slideInAnim
     * @param slideOutAnim
     */
    public void startActivity(Intent intent, int slideInAnim, int slideOutAnim) {
        super.startActivity(intent);
        overridePendingTransition(slideInAnim, slideOutAnim);
    }

    /**
     * 启动一个新的Activity
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 启动一个新的Activity
     *
     * @param intent
     * @param requestCode
     * @param slideInAnim
     * @param slideOutAnim
     */
    public void startActivityForResult(Intent intent, int requestCode, int slideInAnim, int slideOutAnim) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(slideInAnim, slideOutAnim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录页返回
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            if (loginListener != null) {
                if (resultCode == Activity.RESULT_OK) {
                    loginListener.loginSucess();
                } else {
                    loginListener.loginFailed();
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics agent sees each visit to this screen as
        // one session span.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Hides the soft keyboard every time the screen returns to the front.
        KeyboardUtils.forcehideSoftInput(this, contentLayout);
    }

    protected void onPrepareData() {
    }

    /**
     * Returns this activity; useful inside anonymous classes, where a bare this names the inner
     * object.
     */
    public Activity getActivity() {
        return BaseActivity.this;
    }

    /**
     * 左边按钮点击事件
     *
     * @param view
     */
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.forcehideSoftInput(this, contentLayout);
        super.onBackPressed();
       // Set after super so the closing transition slides the previous screen back in from the
       // left.
       overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 右边按钮点击事件
     *
     * @param view
     */
    public void onRightClick(View view) {
    }

    /**
     * 右边按钮点击事件（第二个icon）
     *
     * @param view
     */
    public void onRightClick2(View view) {
    }

    /**
     * Synchronized with addRequest for lazily creating and filling the set. Each request gets this
     * activity as its event listener and receives params key by key; null params add none. It is
     * started before being stored for cancelAllRequest.
     */
    public synchronized void startRequest(int method, Map<String, Object> params, String url) {
        if (requests == null) {
            requests = new HashSet<HttpRequest>();
        }
        HttpRequest request = new HttpRequest(BaseActivity.this, url);
        request.setHttpEventListener(BaseActivity.this);
        if (params != null) {
            for (String key : params.keySet()) {
                request.addParam(key, params.get(key));
            }
        }
        request.requestWithMethod(method);
        requests.add(request);
    }

    public void startRequest(int method, String url) {
        startRequest(method, null, url);
    }

    /**
     * Cancels each stored request but keeps them in the set.
     */
    public void cancelAllRequest() {
        if (requests != null) {
            for (HttpRequest request : requests) {
                request.cancelRequest();
            }
        }
    }

    /**
     * A null request is ignored; others are kept so cancelAllRequest also reaches requests this
     * class did not start.
     */
    public synchronized void addRequest(HttpRequest request) {
        if (request == null)
            return;
        if (requests == null) {
            requests = new HashSet<HttpRequest>();
        }
        requests.add(request);
    }

    public void showTip(int strId) {
        // No toast is shown once the activity is finishing.
        if (!isFinishing()) {
            ToastUtils.showNewToast(getActivity(), strId);
        }
    }

    public void showTip(String tipMsg) {
        if (!isFinishing()) {
            ToastUtils.showNewToast(getActivity(), tipMsg);
        }
    }

    protected int getErrorType() {
        return errorType;
    }

    protected void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Returns true without touching the UI when connected; otherwise shows the network error
     * layout and returns false.
     */
    protected boolean checkConnectivity(String warnMsg, final OnReloadListener listener) {
        if (!NetworkUtil.isConnectivity(this)) {
            showErrorLayout(warnMsg, ERROR_NETWORK, listener);
            return false;
        }
        return true;
    }

    /**
     * Closes any loading dialog, then chooses the error kind. Offline shows ERROR_NETWORK through
     * checkConnectivity, and online shows ERROR_RELOAD.
     */
    protected void handleRequestError(String warnMsg, final OnReloadListener listener) {
        closeLoading();
        if (checkConnectivity(warnMsg, listener)) {
            showErrorLayout(warnMsg, ERROR_RELOAD, listener);
        }
    }

    /**
     * 隐藏错误提示
     */
    protected void hideErrorLayout() {
        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误出错时的界面 需要定义id为icl_errorLayout的include
     *
     * @param msg 错误提示
     * @param errorType 错误类型
     * @param listener 重新加载的接口
     */
    @SuppressLint("InflateParams")
    protected void showErrorLayout(String msg, int errorType, final OnReloadListener listener) {
        // The type is recorded even when the screen has no error layout to show.
        this.errorType = errorType;
        // The lookup is cached once found; while the layout is absent, each call searches again
        // and then returns.
        if (errorLayout == null) {
            errorLayout = findViewById(R.id.icl_errorLayout);
        }
        if (errorLayout == null) {
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        ImageView errorImg = (ImageView) errorLayout.findViewById(R.id.errorImg);
        TextView errorTip = (TextView) errorLayout.findViewById(R.id.errorTip);
        // A non-empty msg replaces the header's middle title; the tip text under the image always
        // comes from string resources chosen by type.
        if (!TextUtils.isEmpty(msg)) {
            setMiddleText(msg);
        }
        // Consumes every touch on the layout and calls reload only on ACTION_UP, so one tap
        // triggers one reload. Each call replaces the previous listener.
        errorLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.reload();
                    }
                }
                return true;
            }
        });
        // Every type other than ERROR_RELOAD, ERROR_NONE included, gets the no-network toast,
        // image and text.
        if (errorType != ERROR_RELOAD) {
            showTip(R.string.production_no_netword_toast_tip);
            errorImg.setImageResource(R.drawable.blank_wifi);
            errorTip.setText(R.string.production_no_network_tip);
        } else {
            errorImg.setImageResource(R.drawable.no_bg_logo);
            errorTip.setText(R.string.production_reload_tip);
        }

    }

    public void showRightRedPoind(boolean isShow) {
        headerBarView.showRightRedPoind(isShow);
    }

    /**
     * A later call with the same code replaces the earlier permission list.
     */
    public void addPemissionRequest(int reqCode, String[] permissions) {
        if( permissionRequests == null ){
            permissionRequests = new HashMap<>(2);
        }
        permissionRequests.put(reqCode,permissions);
    }

    public void setOnPermissionListener(OnPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // An empty permissions or results array calls neither listener callback.
        if( permissions == null || permissions.length == 0 || grantResults == null
                || grantResults.length ==0 ){
            return ;
        }
        // Nothing is reported without a listener or for request codes that were never registered.
        if( permissionRequests != null && permissionRequests.size() != 0 && permissionListener != null){
            Set<Integer> codes = permissionRequests.keySet();
            for( Integer code : codes){
                if(requestCode == code){
                    String[] needPermissons = permissionRequests.get(code);
                    if( needPermissons == null){
                        continue;
                    }
                    // Every permission of the list must be granted (grant result 0 is
                    // PERMISSION_GRANTED). For example, needing {A, B} with A granted and B denied
                    // calls onPermissionDeny.
                    boolean hasPermission = true;
                    for( int i = 0; i < permissions.length; i++ ){
                        for( String needPerssion : needPermissons ){
                            // Only needed permissions that appear in the result are checked. Extra
                            // results are ignored, and a needed permission missing from the result
                            // does not count as denied.
                            if(permissions[i].equals(needPerssion) && grantResults[i] != 0 ){
                                hasPermission = false;
                                break;
                            }
                        }
                        if( !hasPermission ){
                            break;
                        }
                    }
                    if(hasPermission){
                        permissionListener.onPermissionGranted(requestCode);
                    }else{
                        permissionListener.onPermissionDeny(requestCode);
                    }
                }
            }
        }
    }

    /**
     * These callbacks do nothing here; requests from startRequest report to this activity, so
     * subclasses override them to react.
     */
    @Override
    public void requestDidStart() {
    }

    @Override
    public void requestDidSuccessful(Response response) {

    }

    @Override
    public void requestDidError(Response response) {

    }

    /**
     * Called when the user taps the error layout shown by showErrorLayout.
     */
    public interface OnReloadListener {
        void reload();
    }

    /**
     * Receives the outcome for a registered request code from onRequestPermissionsResult.
     */
    public interface OnPermissionListener{
        void onPermissionGranted(int requestCode);
        void onPermissionDeny(int reqestCode);
    }
}
