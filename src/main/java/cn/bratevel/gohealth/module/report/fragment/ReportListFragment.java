/*
 * Shows a pull-to-refresh list of reports, loaded by phone number and validation code. The
 * presenter is built with this fragment as its callback, and it owns the data list the adapter
 * shows. Refresh and load-more gestures go to the presenter, which reports back through setData,
 * setLoadMoreEnable, stopLoading and onFailed. When the type is 0, the fragment checks for a
 * signed-in user before loading; otherwise it refreshes straight away with the values passed to
 * initData.
 */
package cn.bratevel.gohealth.module.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.module.report.adapter.ReportListView;
import cn.bratevel.gohealth.module.report.activity.ReportListCallback;
import cn.bratevel.gohealth.module.report.presenter.ReportListPresenter;
import cn.bratevel.gohealth.module.report.presenter.ReportListPresenterImpl;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.XListView;

import java.util.List;

public class ReportListFragment extends BaseFragment implements
		View.OnClickListener,ReportListView.Callback,ReportListCallback {
	private int type;
	private String phone;
	private XListView listView;
	private ReportListPresenter presenter;
	private ReportListView adapter;
	private View noLoginView;
	private View rootView;
	private String validationCode;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_report_list, null);
		// The presenter must exist before the adapter, because the adapter is built around the
		// presenter's own data list.
		presenter = new ReportListPresenterImpl(getContext(),this);
		adapter = new ReportListView(getActivity(),presenter.getData());
		adapter.setBlankClickListener(this);
		listView = (XListView) rootView.findViewById(R.id.list_content);
		listView.setPullLoadEnable(true);
		// Both gestures send the current phone and code fields, so initData or loadData must have
		// set them first; the boolean tells a fresh reload (true) from a next-page load (false).
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				presenter.loadListDataByValidateCode(phone,validationCode,true);
			}

			@Override
			public void onLoadMore() {
				presenter.loadListDataByValidateCode(phone,validationCode,false);
			}
		});
		listView.setAdapter(adapter);
		return rootView;
	}

	/**
	 * Stores the query values only and starts no load; refresh() or onResume starts it.
	 */
	public void initData(int type, String phone,String vCode) {
		setType(type);
		setPhone(phone);
		setValidationCode(vCode);
	}

	/**
	 * Looks up the no-login view only once and wires its button to onClick.
	 */
	private void initNoLoginView() {
		if (noLoginView != null)
			return;
		noLoginView = rootView.findViewById(R.id.l_no_login);
		noLoginView.findViewById(R.id.action_btn).setOnClickListener(this);
	}

	/**
	 * Posting lets autoRefresh run after the list has been laid out, so it works even when called
	 * from onResume.
	 */
	public void refresh() {
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.autoRefresh();
			}
		});
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setValidationCode(String validationCode) {
		this.validationCode = validationCode;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Type 0 depends on the signed-in account, so it goes through loadData; any other type
		// refreshes with the phone and code it was given.
		if (type==0){
			loadData();
		}else{
			refresh();
		}

	}

	private void setContentVisible(boolean visible) {
		// Does nothing until initNoLoginView has run, so in the signed-in path it changes nothing
		// unless the no-login view was looked up earlier.
		if (noLoginView==null||listView==null)
			return;
		if (visible) {
			noLoginView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noLoginView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		User user = GoHealthApplication.getInstance().getCurrentUser();
		if (user == null) {

			initNoLoginView();
			setContentVisible(false);
		} else {
			// Keeps the existing type and validation code, and swaps the phone for the signed-in
			// user's phone.
			initData(type, user.getPhone(),validationCode);
			refresh();
			setContentVisible(true);
		}
	}

	/**
	 * Skips the refresh if the view has not been created yet; onResume loads later in that case.
	 */
	public void afterLogin() {
		if (listView == null)
			return;
		refresh();
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onFailed(String msg, int resultCode) {
		showToast(msg);
		// Any failure turns off load-more until setLoadMoreEnable turns it back on.
		listView.setPullLoadEnable(false);
		// Opens login only for a result code that the account manager treats as a login timeout,
		// and only while the fragment is not being removed.
		if (AccountManager.isLoginOvertime(getContext(), resultCode)&&!isRemoving()) {
			Navigator.toLoginActiviy(getActivity(),true);
		}
	}

	@Override
	public void setData(List<ReportItem> data) {
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.action_btn){
			Navigator.toLoginActiviy(getContext(),true);
		}
	}

	@Override
	public void onBlankClick(int button) {
		// Button 16 opens nurse booking and closes the host activity; button 17 switches the main
		// screen to tab 0; any other value is ignored.
		switch (button){
			case 16:
				Navigator.toBookNurseActivity(getActivity());
				getActivity().finish();
				break;
			case 17:
				MainFragmentActivity.gotoIndexTab(getActivity(), 0, true);
				break;
		}
	}
}
