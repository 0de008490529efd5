/*
 * ReportDetailFragment sets this on the hospital register button. Its onClick body is empty, so
 * taps have no effect.
 */
package cn.bratevel.gohealth.fragments;

import android.view.View;

class RegisterClickListener implements View.OnClickListener{
    final ReportDetailFragment fragment;

    RegisterClickListener(ReportDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
