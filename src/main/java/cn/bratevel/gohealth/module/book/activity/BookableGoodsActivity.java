/*
 * Shows a list of bookable goods, lets the user tick some, and returns the ticked goods to the
 * calling screen once their service cities pass several checks. Goods passed in the launching
 * intent go to the presenter as the current selection, and the presenter loads the list and
 * reports back through the view callbacks at the bottom. The view callbacks feed the adapter, and
 * the adapter's list also decides whether the right-hand confirm button shows. A local
 * payment-success broadcast, registered in onCreate and unregistered in onDestroy, makes the list
 * reload.
 */
package cn.bratevel.gohealth.module.book.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.book.adapter.GoodsAdapter;
import cn.bratevel.gohealth.module.book.presenter.GoodsListPresenter;
import cn.bratevel.gohealth.module.book.presenter.GoodsListPresenterImpl;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryView;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Goods;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 预约商品列表
 * 
 */
public class BookableGoodsActivity extends BaseActivity implements
		BuyHistoryView {

	/**
	 * Intent extra key for the list of goods that are already selected when this screen opens.
	 */
	public static final String GOODS_KEY = "GOODS_KEY";

	private XListView listView;
	private GoodsAdapter adapter;
	private PaySuccessReceiver payReceiver;
	private GoodsListPresenter presenter;

	private List<Goods> goods;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The receiver is registered before the layout is set, so a payment broadcast arriving
		// during setup still triggers a reload.
		if (payReceiver == null) {
			payReceiver = new PaySuccessReceiver();
			IntentFilter filter = new IntentFilter("PAY_SUCCESSED_ACTION");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					payReceiver, filter);
		}
		
		goods = (ArrayList<Goods>) getIntent().getSerializableExtra(
				GOODS_KEY);
		presenter = new GoodsListPresenterImpl(this, this);
		// The presenter gets the selection before any load starts, so that loaded data can reflect
		// it.
		presenter.setSelectedGoods(goods);

		setContentView(R.layout.v2_bookable_production);

		setMiddleText(R.string.bookable_production);
		setRightText(R.string.bookable_production_right_title);
		setRightTextColor(getResources().getColor(R.color.book_chose_text));
		listView = (XListView) findViewById(R.id.list_content);
		// Paging stays off until the presenter turns it on through setLoadMoreEnable.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more send the same arguments; only the final flag differs, true
				// for refresh and false for load-more.
				presenter.loadDataList(0, String.valueOf(1), true);
			}

			@Override
			public void onLoadMore() {
				presenter.loadDataList(0, String.valueOf(1), false);
			}
		});

		adapter = new GoodsAdapter(getActivity(), presenter.getData(), -1);

		listView.setAdapter(adapter);
		// autoRefresh is posted to the view's queue so it runs after the list view is attached and
		// laid out, not during onCreate.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.autoRefresh();
			}
		});
		// Runs before any data has arrived, so it works on the adapter's initial list.
		updateRightArea();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					payReceiver);
		}
	}

	private void gotoIndexTab(int index) {
		MainFragmentActivity.gotoIndexTab(this, index,true);
	}

	public void gotoMain(View v) {
		gotoIndexTab(0);
	}

	public void onBuyProduct(View v) {
		gotoIndexTab(1);
	}

	/**
	 * Confirms the ticked goods and checks that one city serves all of them. Goods with no city
	 * list add no limit. The first non-null list is copied and later lists are intersected into
	 * it. For example, {"1","2","3"}, {"2","3"} and null give {"2","3"}. A null result means no
	 * ticked goods restrict cities. Any failed check shows a tip and leaves ret false, so the
	 * screen stays open.
	 */
	@Override
	public void onRightClick(View v) {

		List<Goods> list=adapter.getmCommodities();
		ArrayList<Goods> goodss=new ArrayList<Goods>();
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).isIsSelect())
			{
				goodss.add(list.get(i));
			}
		}
		if(goodss.size()<1)
		{
			showTip("还未选择检测项目");
		}else
		{
			boolean ret=true;
			// City ids are stored as strings, which is why each comparison converts the address
			// city id with String.valueOf.
			List<String> availableCities = null; 
			for (Goods item : goodss) {
				if(item.getAvailableCities()==null)
				{
					continue;
				}
				if (availableCities == null) {
					availableCities = new ArrayList<String>();
					for (int i = 0; i < item.getAvailableCities().size(); i++) {
						availableCities.add(item.getAvailableCities().get(i));
					}
				} else {
					availableCities.retainAll(item.getAvailableCities());
				}

			}
			
			Address address = AddressManager.getSelectGeo();
			if(address!=null&&!TextUtils.isEmpty(address.getCityName()))
			{
				if(availableCities!=null)
				{
					if(!availableCities.contains(String.valueOf(address.getCityId())))
					{
						ret=false;
						showTip("预约护士页面选择的检测项目城市是"
								+ address.getCityName()+",请检查选择城市");
					}
				}
			}
			
			if(ret)
			{
				// A non-null but empty intersection means the ticked goods share no city. A null
				// one skips these checks.
				if(availableCities==null||availableCities.size()==0)
				{
					if(availableCities!=null)
					{
						ret=false;
						showTip("选择的检测项目城市没有交集,无法选择预约城市");
					}
				}else
				{
					// The shared cities are narrowed again to the app-wide service scope. If
					// nothing remains, the tip lists every scope city that GeoManager can resolve,
					// comma-separated, and skips ids it cannot resolve.
					List<String> scope = AddressManager
							.getAvailableCities(getActivity());
					if (scope != null) {
						availableCities.retainAll(scope);
						if (availableCities.size() < 1) {
							ret=false;
							String tips = "";
							int length = scope.size();
							for (int i = 0; i < length; i++) {
								Geo geo = GeoManager.getGeoById(getActivity(), Integer.parseInt(scope.get(i)));
								if (geo != null) {
									if (tips.length() > 0) {
										tips += ",";
									}
									tips += geo.getName();
								}
							}
							showTip("选择的检测项目城市没有交集,无法选择预约城市,支持"
									+ tips);
						} else {

							Address address1 = AddressManager.getSelectGeo();
							if(address1!=null&&!TextUtils.isEmpty(address1.getCityName()))
							{
								if(!availableCities.contains(String.valueOf(address1.getCityId())))
								{
									ret=false;
									showTip("预约护士页面选择的检测项目城市是"
											+ address1.getCityName());
								}
							}
							
						}

					}
				}
				
				// This check runs only when saved addresses exist. Intersecting again leaves an
				// existing intersection unchanged, because it is already a subset of each goods
				// list.
				if(ret&&AddressManager.getAll().size()!=0)
				{
					Address address1 = AddressManager.getSelectGeo();
					if(address1!=null&&!TextUtils.isEmpty(address1.getCityName()))
					{
						boolean isExsit=false;
						for (Goods item : goodss) {
							if(item.getAvailableCities()==null)
							{
								continue;
							}
							if (availableCities == null) {
								availableCities = new ArrayList<String>();
								for (int i = 0; i < item.getAvailableCities().size(); i++) {
									availableCities.add(item.getAvailableCities().get(i));
								}
							} else {
								availableCities.retainAll(item.getAvailableCities());
							}

						}
						if(availableCities!=null)
						{
							for(int i=0;i<availableCities.size();i++)
							{
								if(availableCities.get(i).equals(String.valueOf(address1.getCityId())))
								{
									isExsit=true;
									break;
								}
							}
						}else
						{
							// no goods restricts the cities
							isExsit=true;
						}
						if(!isExsit)
						{
							ret=false;
							showTip("预约护士页面选择的检测项目城市是"
									+ address1.getCityName());
						}
						
					}
				}
			}
			
			if(ret)
			{
				// The ticked goods go back under the "goods" extra with RESULT_OK, and the
				// activity then closes.
				Intent intent = new Intent();
				intent.putExtra("goods", goodss);
				setResult(RESULT_OK, intent);
				onBackPressed();
			}
			
		}
		
	}

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.autoRefresh();
			}
		});
	}

	/**
	 * The confirm button is hidden and made unclickable while the adapter holds no goods.
	 */
	protected void updateRightArea() {
		if (adapter.getmCommodities().isEmpty()) {
			setRightTextVisible(false);
			setRightAreaClickable(false);
		} else {
			setRightTextVisible(true);
			setRightAreaClickable(true);
		}
	}

	class PaySuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter only admits this action.
			if (intent.getAction().equals("PAY_SUCCESSED_ACTION")) {
				presenter.loadDataList(0, String.valueOf(1), true);
			}
		}
	}

	@Override
	public void startLoading() {

	}

	@Override
	public void stopLoading() {
		// Both the refresh and load-more indicators are stopped, because either kind of load can
		// end here.
		listView.stopRefresh();
		listView.stopLoadMore();

	}

	@Override
	public void onFailed(String msg, int code) {
		showTip(msg);
		// After a failure, paging is turned off until the presenter turns it back on.
		listView.setPullLoadEnable(false);
	}

	@Override
	public void setData(List<Goods> data) {
		// The adapter's list is replaced, not appended to, and the confirm button is re-evaluated
		// for the new contents.
		adapter.setmCommodities(data);
		updateRightArea();
	}

	@Override
	public void onCancelSuccess() {

	}

	@Override
	public void setLoadMoreEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

}
