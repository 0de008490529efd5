/*
 * Backs out of the report detail screen when the attached view is clicked.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class ReportDetailBackClickListener implements View.OnClickListener {

    final ReportDetailActivity activity;

    ReportDetailBackClickListener(ReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
