/*
 * Order tab. It shows the user's orders through OrderListPresenter, or a tip image and an action
 * button when the user is logged out or has no nurse orders. Login state is checked again in
 * onCreateView, onResume and whenever the tab becomes visible. The first visible update after
 * login loads page 1, guarded by dataLoaded. The fragment listens for local "PAY_BOOK_ACTION"
 * broadcasts from onActivityCreated until onDestroy, refreshes one order after a nurse rating,
 * cancels orders through a URL chosen by service type, and moves a single order's state forward in
 * memory and in local storage.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.bratevel.gohealth.adapters.OrderAdapter;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.OrderLocalStore;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.data.Service;
import cn.bratevel.gohealth.fragments.BaseFragment;
import cn.bratevel.gohealth.network.SignedUrlRequest;
import cn.bratevel.gohealth.presenter.OrderListPresenter;
import cn.bratevel.gohealth.views.CommonTipDialog;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.ArrayList;

/**
 * 订单界面
 *
 */
public class OrderFragment extends BaseFragment {
	static final String FRAGMENT_TAG = "cn.bratevel.gohealth.fragments.OrderFragment";
	
	/**
	 * 获取Fragment标签
	 * @return
	 */
	public static String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	/**
	 * STATE_CONTENT shows the list and hides the tip and button. The other two states hide the
	 * list and show the tip with their own image, label and click action.
	 */
	final int STATE_CONTENT = 0;   //为登陆状态
	final int STATE_BOOK_NURSE = 1;//登陆状态，并且无预约护士订单
	final int STATE_LOGIN = 2;     //未登陆状态
 
	/**
	 * Set when update requests page 1. Showing STATE_LOGIN or STATE_BOOK_NURSE clears it, so the
	 * next visible update after returning to content loads again.
	 */
	private boolean dataLoaded;     //标记订单是否请求完成
	
	XListView listView;            //订单列表
	ImageView tipImage;            //订单状态icon
	Button actionButton;           //立即预约or登陆按钮
	OrderListPresenter presenter;  
	
	OrderAdapter adapter;
	protected int currentPage = 1; //当前页码
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// This can run before onCreateView; in that case listView is null, so only the
			// visibility state changes and no request is sent.
			update();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payReceiver);
		if (presenter != null) {
			// presenter is created in onCreateView, so it is null if no view was ever made.
			presenter.onDestory();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//成功评价护士界面回调
		if (requestCode == NurseDetailActivity.RATING_REQUEST_CODE &&
				resultCode == Activity.RESULT_OK) {
			// The "service" key matches the extra NurseDetailActivity sets on back after a rating;
			// only that one order is refreshed.
			String serviceId = data.getStringExtra("service");
			if (serviceId != null) {
				presenter.updateItem(serviceId);
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//订单支付成功接收者
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		// The action string must match the one used by whoever sends the payment broadcast.
		intentFilter.addAction("PAY_BOOK_ACTION");
		broadcastManager.registerReceiver(payReceiver, intentFilter);
	}

	/**
	 * 订单列表回调接口
	 */
	OrderListPresenter.OrderListView presenterListener = new OrderListViewCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// A new presenter is built each time the view is created, and its item list is the same
		// list the adapter shows, so clearing getItems() empties the screen.
		presenter = new OrderListPresenter(activity);
		presenter.setupInterface(presenterListener);

		View view = inflater.inflate(R.layout.v2_fragment_order, null);
		listView = (XListView) view.findViewById(R.id.list_content);
		//XListView下拉刷新监听
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new OrderListLoadListener(this));
		adapter = new OrderAdapter(activity, presenter.getItems(), new OrderFragmentActionListener(this));
		listView.setAdapter(adapter);
		tipImage = (ImageView) view.findViewById(R.id.image_tip);
		actionButton = (Button) view.findViewById(R.id.action_btn);

		if (UserManager.isUserLogin(activity)) {
			showState(STATE_CONTENT);
		} else {
			showState(STATE_LOGIN);
		}	
		return view;
	}

	/**
	 * 订单支付广播接收者
	 */
	BroadcastReceiver payReceiver = new PayBookReceiver(this);

	/**
	 * 订单取消提示
	 * @param service
	 */
	protected void showCancelDialog(final Service service) {
		final CommonTipDialog dialog = new CommonTipDialog(getActivity());
		// The title text is empty; the title is hidden below anyway.
		String allString = "";
		String tip = getString(R.string.order_detail_cancel_tip);
		String confirm = getString(R.string.order_detail_cancel);
		String cancel = getString(R.string.order_detail_yes);

		dialog.setAllStr(allString, tip, confirm, cancel);
		dialog.setOnModelDialogClickListener(new CancelServiceDialogListener(
				this, dialog, service));
		dialog.hideTitle();
		dialog.show();
	}

	/**
	 * 订单取消
	 * @param service
	 */
	public void cancelService(Service service) {
		String url = null;
		// Type 2 uses the nurse cancel URL; type 0 and any other type use the general cancel URL.
		// For example, type 1 maps to cancelServiceUrl.
		switch (service.getServiceType()) {
		case 0:
			url = ApiUrls.cancelServiceUrl;
			break;
		case 2:
			url = ApiUrls.cancelNurseServiceUrl;
			break;
		default:
			url = ApiUrls.cancelServiceUrl;
			break;
		}
		try {
			// The service id is placed into the chosen URL's format string.
			url = String.format(url, service.getServiceId());
			SignedUrlRequest request = new SignedUrlRequest(getActivity(), url,
					new CancelServiceResponseListener(this, service),
					new OrderLoadErrorListener(this));
			RequestManager.addRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
			// Loading is dismissed only on this failure path; on success the listeners receive the
			// outcome.
			dismissLoading();
		}
	}

	/**
	 * 订单主页面状态更新
	 */
	public void update() {
		if (UserManager.isUserLogin(activity)) {
			showState(STATE_CONTENT);
			// Only the first visible update after login, once the view exists, requests page 1.
			// Later reloads go through refresh.
			if (!dataLoaded && listView != null) {
				dataLoaded = true;
				presenter.getOrderList(1);
			}
		} else {
			showState(STATE_LOGIN);
		}
	}

	/**
	 * 订单主页面刷新
	 */
	public void refresh() {
		// Switches to the content state even before checking that the view exists.
		showState(STATE_CONTENT);
		if (listView == null)
			return;
		// Items are cleared and the adapter is notified before the reload is posted, so the old
		// orders disappear at once; the runnable runs later on the UI thread.
		presenter.getItems().clear();
		adapter.notifyDataSetChanged();
		listView.post(new OrderAutoRefreshRunnable(this));
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Only visibility is updated here; loading data is left to update and refresh.
		if (UserManager.isUserLogin(activity)) {
			showState(STATE_CONTENT);
		} else {
			showState(STATE_LOGIN);
		}
	}

	/**
	 * Every view access is null-checked because this is called from update and onResume, which can
	 * run before the view exists.
	 */
	protected void showState(int state) {
		switch (state) {
		case STATE_CONTENT:
			if (listView != null)
				listView.setVisibility(View.VISIBLE);
			if (tipImage != null)
				tipImage.setVisibility(View.INVISIBLE);
			if (actionButton != null)
				actionButton.setVisibility(View.INVISIBLE);
			break;
		case STATE_BOOK_NURSE:
			dataLoaded = false;
			if (listView != null)
				listView.setVisibility(View.INVISIBLE);
			if (tipImage != null) {
				tipImage.setVisibility(View.VISIBLE);
				tipImage.setImageResource(R.drawable.serve_write);
			}
			if (actionButton != null) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("预约护士");
				// A new listener replaces the previous one each time this state is shown.
				actionButton.setOnClickListener(new BookNurseClickListener(this));
			}
			break;
		case STATE_LOGIN:
			dataLoaded = false;
			if (listView != null)
				listView.setVisibility(View.INVISIBLE);
			if (tipImage != null) {
				tipImage.setVisibility(View.VISIBLE);
				tipImage.setImageResource(R.drawable.serve_write_register);
			}
			if (actionButton != null) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("登录");
				actionButton.setOnClickListener(new OrderLoginClickListener(this));
			}
			break;
		}
	}
	
	/**
	 * 订单状态修改
	 * @param orderId
	 * @param newState 新状态
	 */
	public void checkServiceChange(String orderId, int newState) {
		if (presenter == null) {
			return;
		}
		ArrayList<Service> orders = presenter.getItems();
		if (orders == null || orders.size() == 0) {
			return;
		}
		boolean saved = false;
		for (Service s : orders) {
			if (s.getServiceId().equals(orderId)) {
				// States only move forward. For example, an order in state 3 given newState 2 is
				// left alone, while state 1 given newState 3 becomes 3 and is saved.
				if (s.getState() >= newState) {
					return;
				}
				// The in-memory state changes before the save is tried, so if the save fails the
				// list keeps the new state but the adapter is not notified.
				s.setState(newState);
				try {
					saved = OrderLocalStore.updateLocalOrderList(getActivity(), s);
				} catch (Exception e) {
					e.printStackTrace();
					saved = false;
				}
				break;
			}
		}
		// The list redraws only when the order was found and stored locally.
		if (saved && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	


}
