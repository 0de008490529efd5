/*
 * Cancelling the fragment's spinner dialog, for example with the back key, also runs the host
 * activity's back action.
 */
package cn.bratevel.gohealth.fragments;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener{
    final BaseFragment fragment;

    LoadingCancelListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.activity.onBackPressed();
    }
}
