/*
 * Base for the app's fragments. It keeps the host activity from attach until destroy, measures the
 * screen when the view is created, and offers toasts and a single spinner dialog that subclasses
 * show and dismiss around slow work. onDestroy dismisses the dialog before it clears the activity
 * reference.
 */
package cn.bratevel.gohealth.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.obsarix.android.abo.R;

public class BaseFragment extends Fragment {

    /**
     * Null while no spinner exists. showLoading creates one only when this is null, and
     * dismissLoading resets it, so at most one spinner is open at a time.
     */
    ProgressDialog loadingDialog;
    /**
     * Only this onCreateView fills it, so a subclass that replaces onCreateView without calling
     * super leaves it null.
     */
    protected Point screenSize;
    public Activity activity;
    /**
     * Read only when the dialog is created, so setCancelable must run before showLoading to have
     * any effect.
     */
    protected boolean cancelable = true;

    protected void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
        // Cleared after the dialog is dismissed. showToast and showLoading read this field, so
        // they need the fragment to be attached.
        activity = null;
    }

    public void showToast(String text) {
        // The toast is skipped only when the fragment is being removed and is not hidden.
        if (!isRemoving() || isHidden()) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (!isRemoving() || isHidden()) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(false);
            if (cancelable) {
                loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
            }
            loadingDialog.show();
            // The content view is set after show because the dialog builds its default layout on
            // its first show, which would replace a content view set earlier.
            loadingDialog.setContentView(R.layout.v2_layout_loading_dialog);
        }
    }

    public void dismissLoading() {
        if (getActivity() != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

}
