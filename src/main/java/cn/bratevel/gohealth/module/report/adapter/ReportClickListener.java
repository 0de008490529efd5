/*
 * Opens the detail screen for the report at a fixed position of a ReportListView.
 */
package cn.bratevel.gohealth.module.report.adapter;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;

class ReportClickListener implements View.OnClickListener {
    final ReportListView adapter;
	private final int position;

    ReportClickListener(ReportListView reportAdapter, int pos) {
    	this.adapter = reportAdapter;
		this.position = pos;
    }

	@Override
	public void onClick(View v) {
		// The report is looked up when the tap happens, so it is whatever item the adapter's list
		// holds at that position at that moment.
		Navigator.toReportDetail(adapter.context, adapter.reports.get(position));
	}
    
}
