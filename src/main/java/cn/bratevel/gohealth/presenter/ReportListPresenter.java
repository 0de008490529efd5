/*
 * Loads reports page by page for a view and keeps them in one growing list. pullDown asks for page
 * 1 and pullUp for a given page. Each load cancels any pending request with the same tag before
 * sending a signed GET, and the response listener merges new reports into the shared list that
 * getItems returns.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.network.SignedGetRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportListPresenter {
	/**
	 * With TYPE_PHONE each request also carries the phone and validation code; any other type,
	 * such as TYPE_ALL, sends only page and limit.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_PHONE = 1;

	ReportListView view;
	ArrayList<ReportItem> reports = new ArrayList<ReportItem>();
	private int type = 0;
	private int pageSize = 20;
	private String phone;
	private String validationCode;
	Context context;

	public ReportListPresenter(Context context, int type, String phone,
			String validation) {
		this.context = context;
		this.type = type;
		this.phone = phone;
		this.validationCode = validation;
	}

	public void setupInterface(ReportListView view) {
		this.view = view;
	}

	public ArrayList<ReportItem> getItems() {
		return reports;
	}

	/**
	 * A missing view counts as closed, which makes the listeners skip their work.
	 */
	protected boolean isClosed() {
		return view == null ? true : view.closeLoading();
	}

	protected void loadReports(int pageIndex) {
		RequestManager.cancel("0x1001");
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("page", pageIndex);
		params.put("limit", pageSize);
		if (type == TYPE_PHONE) {
			params.put("phone", phone);
			params.put("validationCode", validationCode);
		}

		SignedGetRequest request = new SignedGetRequest(context, ApiUrls.REPORT_LIST_URL,
				params, new ReportListResponseListener(this),
				new ReportListErrorListener(this));
		request.setTag("0x1001");
		RequestManager.go(request);
	}

	/**
	 * Loading page 1 does not clear the list; the listener only skips reports it already holds.
	 */
	public void pullDown() {
		loadReports(1);
	}

	public void pullUp(int pageIndex) {
		loadReports(pageIndex);
	}

	public void onClickAction(ReportItem item) {
		if (view != null) {
			view.toReportDetail(item);
		}
	}

	public interface ReportListView {
		void updateItems();

		void showTip(String msg);

		void showTip(int resId);
		boolean closeLoading();

		void toLogin();

		void toReportDetail(ReportItem item);
	}

}
