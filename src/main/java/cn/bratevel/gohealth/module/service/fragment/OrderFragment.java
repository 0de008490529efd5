/*
 * Shows the current user's service orders in a pull-to-refresh XListView, with OrderPresenter
 * loading and changing the data and calling back through the OrderView methods (setData,
 * stopLoading, onFailed, updateService, onCancelSuccess). showState switches the screen between
 * the list, an empty tip with a booking button, and a login prompt, and it is driven from
 * onCreateView, setUserVisibleHint, onResume, load results and cancel results. A local broadcast
 * receiver, registered in onActivityCreated and unregistered in onDestroy, reloads the list on
 * payment and service-state actions. Cancelling runs from a confirmation dialog to cancelService,
 * which records the chosen order and builds its path, and then to onCancelSuccess, which removes
 * that order from the presenter's list.
 */
package cn.bratevel.gohealth.module.service.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.DialogUtils.DialogClickListener;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.service.activity.NurseDetailActivity;
import cn.bratevel.gohealth.module.service.activity.ViewQrImgActivity;
import cn.bratevel.gohealth.module.service.adapter.ServiceListAdapter;
import cn.bratevel.gohealth.module.service.adapter.ServiceListAdapter.ServiceActionListener;
import cn.bratevel.gohealth.module.service.presenter.OrderPresenter;
import cn.bratevel.gohealth.module.service.presenter.ServicePresenter;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.XListView;

import java.util.List;

public class OrderFragment extends BaseFragment implements OrderView {

	private TextView tipView;
	private ImageView iconView;
	private TextView actionButton;
	private XListView listView;
	private ServiceListAdapter adapter;
	private String cancelPathTemplate;// 取消的服务路径模板，随服务类型变化
	/**
	 * Set by cancelService and read by onCancelSuccess to remove that order, so it holds only the
	 * most recent cancel request.
	 */
	private Service selectedService;
	private ServicePresenter presenter;
	/**
	 * Set when a visible hint triggers the first load; STATE_EMPTY and STATE_LOGIN reset it so the
	 * next visible hint loads again.
	 */
	private boolean listLoaded;
	final int STATE_CONTENT = 0;
	final int STATE_EMPTY = 1;
	final int STATE_LOGIN = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.v2_fragment_order, null);
		// Created before the adapter, which is built on the presenter's data list.
		presenter = new OrderPresenter(getActivity(), this);
		listView = (XListView) contentView.findViewById(R.id.list_content);
		// Paging stays off until the presenter turns it on through setLoadMoreEnable, and onFailed
		// turns it off again.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				// Same request as refresh but with false as the second argument; with no current
				// user nothing is requested.
				User user = GoHealthApplication.getInstance().getCurrentUser();
				if (user != null)
					presenter.loadListData(user.getId(), false);
			}
		});
		adapter = new ServiceListAdapter(getActivity(), presenter.getData(),
				new ServiceActionListener() {
					@Override
					public void actionQrImage(String qrImg) {
						// view qr code image.
						startActivity(ViewQrImgActivity.actionViewQr(
								getActivity(), qrImg));
						getActivity().overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);
					}

					@Override
					public void actionLookNurse(Nurse nurse, String serviceId,
							boolean isLoss) {
						// look nurse detail, go to nurse detail activity
						startActivityForResult(NurseDetailActivity.forwradToNurseDialog(
								getActivity(), nurse, serviceId), NurseDetailActivity.REQUEST_CODE_SERVICE);
					}

					@Override
					public void actionCancelService(Service service) {
						showCancelDialog(service);
					}
				});
		listView.setAdapter(adapter);
		tipView = (TextView) contentView.findViewById(R.id.tv_tip);
		actionButton = (TextView) contentView.findViewById(R.id.action_btn);
		iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
		// Only list or login is chosen here; the empty state appears once setData or onResume sees
		// an empty list.
		if (UserManager.isUserLogin(getActivity())) {
			showState(STATE_CONTENT);
		} else {
			showState(STATE_LOGIN);
		}
		return contentView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only becoming visible is handled, and this can run before onCreateView, which is why
		// showState null-checks every view.
		if (isVisibleToUser) {
			if (UserManager.isUserLogin(getActivity())) {
				showState(STATE_CONTENT);

				if (!listLoaded) {
					// Before onCreateView runs, listView is still null: no refresh happens here
					// and the list is left to load on the next visible hint.
					if (listView != null) {
						listLoaded = true;
						refresh();
					}
				}
			} else {
				showState(STATE_LOGIN);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 2 is handled; the order arrives as a string extra and
		// is passed to the presenter unparsed.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			String serviceStr = data.getStringExtra("service");
			if (!TextUtils.isEmpty(serviceStr)) {
				presenter.updateService(serviceStr);
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(getActivity());
		// All three actions lead to the same full reload in the receiver below.
		IntentFilter filter = new IntentFilter();
		filter.addAction("PAY_BOOK_ACTION");
		filter.addAction("PAY_SUCCESSED_ACTION");
		filter.addAction("SERVICE_STATE_CHANGE_ACTION");
		manager.registerReceiver(receiver, filter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter delivers only the three registered actions, so the action is non-null
			// here.
			if (action.equals("PAY_BOOK_ACTION")
					|| action.equals("PAY_SUCCESSED_ACTION")) {
				refresh();
			} else if (action.equals("SERVICE_STATE_CHANGE_ACTION")) {
				refresh();
			}
		}
	};

	protected void showCancelDialog(final Service service) {
		String showContent = getString(R.string.order_detail_cancel_tip);
		// States of 3 and above show the fee warning: state 2 shows the plain tip, state 3 shows
		// the fee tip.
		if (service.getState() >= 3)
			showContent = getString(R.string.order_detail_cancel_need_fee_tip);
		DialogUtils.showDialog(getActivity(), showContent,
				getString(R.string.order_detail_cancel),
				getString(R.string.order_detail_yes),
				new DialogClickListener() {
					@Override
					public void onDialogClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, new DialogClickListener() {
					@Override
					public void onDialogClick(Dialog dialog) {
						dialog.dismiss();
						cancelService(service);
					}
				});
	}

	public void cancelService(Service service) {
		this.selectedService = service;
		// Type 2 picks the postal path, and 0 or any other type falls to the blood path: type 2
		// with service id 15 gives "/v2/postal_services/15".
		switch (service.getServiceType()) {
		case 2:
			cancelPathTemplate = "/v2/postal_services/%s";
			break;
		case 0:
		default:
			cancelPathTemplate = "/v2/blood_services/%s";
			break;
		}
		presenter.cancelService(String.format(cancelPathTemplate,
				selectedService.getServiceId()));
	}

	public void refresh() {
		User user = GoHealthApplication.getInstance().getCurrentUser();
		if (user != null) {
			presenter.loadListData(user.getId(), true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-derives the state from the adapter's list; before onCreateView the adapter is null
		// and a logged-in user's state is left as it was.
		if (UserManager.isUserLogin(getActivity())) {
			if (adapter != null) {
				if (adapter.getServiceList().isEmpty()) {
					showState(STATE_EMPTY);
				} else {
					showState(STATE_CONTENT);
				}
			}
		} else {
			showState(STATE_LOGIN);
		}
	}

	/**
	 * 根据状态切换列表、空列表提示和登录提示的显示
	 * 
	 * @param state
	 */
	protected void showState(int state) {
		// Each view is null-checked because callers such as setUserVisibleHint can run before the
		// views exist.
		switch (state) {
		case STATE_CONTENT:
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			if (iconView != null) {
				iconView.setVisibility(View.GONE);
			}
			if (tipView != null) {
				tipView.setVisibility(View.GONE);
			}
			if (actionButton != null) {
				actionButton.setVisibility(View.GONE);
			}
			break;
		case STATE_EMPTY:
			listLoaded = false;
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (iconView != null) {
				iconView.setVisibility(View.VISIBLE);
			}
			if (tipView != null) {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText("您还没有服务订单哦！");
			}
			if (actionButton != null) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("预约护士");
				// A new listener is set on every call and replaces the login listener if one was
				// there.
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().startActivity(
								new Intent(getActivity(),
										BookNurseActivity.class));
					}
				});
			}
			break;
		case STATE_LOGIN:
			listLoaded = false;
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (iconView != null) {
				iconView.setVisibility(View.VISIBLE);
			}
			if (tipView != null) {
				tipView.setVisibility(View.VISIBLE);
			}

			if (actionButton != null) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("登录");
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Navigator.toLoginActiviy(getActivity(), true);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 按服务ID查找本地订单，若新状态更靠后则更新该订单的状态
	 */
	public void checkServiceChange(String orderId, int status) {
		// The presenter is null before onCreateView, so early calls do nothing.
		if (presenter == null || TextUtils.isEmpty(orderId)) {
			return;
		}
		List<Service> services = presenter.getData();
		if (services == null || services.size() == 0) {
			return;
		} else {
			for (Service aService : services) {
				if (aService.getServiceId().equals(orderId)) {
					// The state only moves forward and the loop stops at the first matching id: a
					// local 2 with an incoming 4 becomes 4, while an incoming 1 leaves it at 2.
					if (aService.getState() >= status) {
						break; // 无需变化
					} else {
						aService.setState(status);
						break;
					}
				}
			}
		}
	}

	@Override
	public void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onFailed(String msg, int kind) {
		showToast(msg);
		listView.setPullLoadEnable(false);
		// An expired session has been cleared by then: the user is sent to log in again.
		if (!UserManager.isUserLogin(getActivity())) {
			Navigator.toLoginActiviy(getActivity(), true);
			showState(STATE_LOGIN);
		}
	}

	@Override
	public void setData(List<Service> services) {
		// The list must be non-null; an empty list shows the empty state without changing what the
		// adapter holds.
		if (services.isEmpty()) {
			showState(STATE_EMPTY);
		} else {
			showState(STATE_CONTENT);
			adapter.setServiceList(services);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	@Override
	public void updateService(Service service) {
		List<Service> services = presenter.getData();
		// Replaces the first entry with the same service id in the presenter's list; when no entry
		// matches, nothing changes.
		for (int i = 0; i < services.size(); i++) {
			// 本地的更新
			if (services.get(i).getServiceId().equals(service.getServiceId())) {
				services.set(i, service);
				break;
			}
		}
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void onCancelSuccess() {
		showToast(R.string.order_detail_cancel_success);
		// Removes the order recorded by cancelService from the presenter's list by equals, then
		// refreshes the rows and re-derives the state the same way onResume does.
		presenter.getData().remove(selectedService);
		adapter.notifyDataSetChanged();
		if (UserManager.isUserLogin(getActivity())) {
			if (adapter.getServiceList().isEmpty()) {
				showState(STATE_EMPTY);
			} else {
				showState(STATE_CONTENT);
			}
		} else {
			showState(STATE_LOGIN);
		}
	}

}
