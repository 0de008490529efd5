/*
 * Base fragment that gives subclasses one loading dialog, guarded toasts, and HTTP requests that
 * are tracked so they can be cancelled together. Requests started through startRequest report back
 * to this fragment's RequestCallback methods, which are empty here for subclasses to override.
 * onDestroy cancels every tracked request and dismisses the dialog before the fragment is torn
 * down. startActivity, startActivityForResult and getContext all go through the host activity, so
 * they need the fragment to be attached.
 */
package cn.bratevel.gohealth.base.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;

import com.obsarix.android.abo.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BaseFragment extends Fragment implements HttpRequest.RequestCallback {
    private ProgressDialog loadingDialog;
    /**
     * Read only when the dialog is created, so a change while a dialog is open takes effect only
     * after hideLoading and the next showLoading2.
     */
    protected boolean loadingCancelable = true;
    /**
     * Created lazily; being a HashSet, adding the same request twice keeps one entry.
     */
    private Set<HttpRequest> pendingRequests;

    /**
     * 设置加载动画是否能取消
     *
     * @param loadingCancelable 加载动画是否能取消
     */
    protected void setLoadingCancelable(boolean loadingCancelable) {
        this.loadingCancelable = loadingCancelable;
    }

    protected void showLoading2() {
        if (getActivity() == null) {
            Log.e("BaseFragment", "Activity is null!");
            return;
        }
        // A dialog is built and shown only when none exists, so repeated calls while one is open
        // do nothing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(loadingCancelable);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(false);
            if (loadingCancelable) {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the spinner forwards a back press to the host activity,
                        // closing the screen as well.
                        getActivity().onBackPressed();
                    }
                });
            }
            loadingDialog.show();
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
        }
    }

    protected void hideLoading() {
        // When the activity is gone the dialog reference is kept; otherwise it is cleared so the
        // next showLoading2 builds a fresh one.
        if (getActivity() == null || loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    protected void showToast(String text) {
        // Skipped only while the fragment is being removed and is not hidden.
        if (isRemoving() && !isHidden()) {
            return;
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        if (isRemoving() && !isHidden()) {
            return;
        }
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * 网络请求成功
     *
     * @param response
     */
    @Override
    public void requestDidSuccessful(Response response) {
    }

    @Override
    public void requestDidStart() {
    }

    @Override
    public void requestDidError(Response response) {

    }

    /**
     * 主动取消正在进行的请求
     */
    public void cancelAllRequest() {
        if (pendingRequests != null) {
            // Cancels each tracked request but leaves it in the set.
            for (HttpRequest hr : pendingRequests) {
                hr.cancelRequest();
            }
        }
    }

    /**
     * 添加一个request
     *
     * @param request
     */
    public synchronized void addRequest(HttpRequest request) {
        // Null requests are ignored rather than stored.
        if (request == null) {
            return;
        }
        if (pendingRequests == null) {
            pendingRequests = new HashSet<HttpRequest>();
        }
        pendingRequests.add(request);
    }

    /**
     * 开始网络请求
     *
     * @param method 请求方法
     * @param params 请求参数
     * @param url    请求地址
     */
    public synchronized void startRequest(int method, Map<String, Object> params,
                                          String url) {
        if (pendingRequests == null) {
            pendingRequests = new HashSet<HttpRequest>();
        }
        // The fragment is set as listener before the request is sent, so start, success and error
        // callbacks reach the methods above; a null params map sends no parameters.
        HttpRequest request = new HttpRequest(getActivity(), url);
        request.setHttpEventListener(this);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                request.addParam(key, params.get(key));
            }
        }
        request.requestWithMethod(method);
        // Added to the set after sending, so cancelAllRequest can reach it later.
        pendingRequests.add(request);
    }

    public void startRequest(int method, String url) {
        startRequest(method, null, url);
    }

    @Override
    public void onDestroy() {
        cancelAllRequest();
        hideLoading();
        super.onDestroy();
    }
}
