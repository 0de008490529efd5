/*
 * Loads one report's details from a URL given at construction and keeps them for the view.
 * loadData cancels any pending request tagged with this class name and sends a signed GET. The
 * response listener then stores the report in reportDetail and asks the view to refresh.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.ReportDetail;
import cn.bratevel.gohealth.network.SignedGetRequest;

public class ReportDetailPresenter {

	ReportDetailView view;
	ReportDetail reportDetail;
	Context context;
	String url;

	public void setupInterface(ReportDetailView view) {
		this.view = view;
	}

	public ReportDetailPresenter(final Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * Returns true when no view is attached, so the listeners skip their work; otherwise it
	 * returns whatever closeLoading returns.
	 */
	protected boolean isClosed() {
		return view != null ? view.closeLoading() : true;
	}

	public void loadData() {
		// A null or empty url sends nothing and leaves any pending request running.
		if (!TextUtils.isEmpty(url)) {
			RequestManager.cancel(ReportDetailPresenter.class.getName());
			SignedGetRequest request = new SignedGetRequest(context, url,
					new ReportDetailResponseListener(this),
					new ReportDetailErrorListener(this));
			request.setTag(ReportDetailPresenter.class.getName());
			RequestManager.go(request);
		}
	}

	public ReportDetail getmReportDetail() {
		return reportDetail;
	}

	public interface ReportDetailView {
		void showLoading();

		void showTip(String msg);

		void updateItems();

		void showTip(int resId);
		boolean closeLoading();

		void toLogin();
	}

}
