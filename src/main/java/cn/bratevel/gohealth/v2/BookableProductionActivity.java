/*
 * Shows a pull-to-refresh list of goods that the user ticks for a booking and hands the ticked
 * goods back to the caller as the activity result. onCreate builds a SelectableGoodsPresenter from
 * the goods passed in the intent and binds an OrderProductAdapter over the presenter's items. The
 * header's right button then checks that the ticked goods share a bookable city that matches the
 * selected address. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, ticks the adapter's chosen row when a payment succeeds.
 */
package cn.bratevel.gohealth.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.bratevel.gohealth.adapters.OrderProductAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.data.Geo;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.presenter.SelectableGoodsPresenter;
import cn.bratevel.gohealth.responese.MallListData;
import cn.bratevel.gohealth.responese.MallListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.ArrayList;

public class BookableProductionActivity extends BaseActivity{
	
	public static final int PRODUCTION_REQUEST_CODE = 0x0501;
	public static final int PAGE_SIZE = 20;
	public static final int MIN_PAGE_SIZE = 10;
	public static final String GOODS_EXTRA_KEY = "GOODS_KEY";
	XListView listView;
	SelectableGoodsPresenter productionPresenter;
	OrderProductAdapter adapter;
	/**
	 * Read from the GOODS_EXTRA_KEY intent extra and given to the presenter as is, so it is null
	 * when the caller passes no extra.
	 */
	ArrayList<Goods> goodsList;//已选择的
	int currentPage = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Only in-process broadcasts sent through LocalBroadcastManager with this exact action
		// reach the receiver.
		if(payReceiver == null){
			payReceiver = new PayReceiver();
          	IntentFilter filter = new IntentFilter("PAY_SUCCESSED_ACTION");
          	LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, filter);
        }
		
		// Unchecked cast; getSerializableExtra returns null when the key is absent.
		goodsList = (ArrayList<Goods>) getIntent().getSerializableExtra(GOODS_EXTRA_KEY);
		if (goodsList != null) {
			GoLog.e("---------"+goodsList.toString());
		}
		// presenterCallback is a field initializer, so it already exists during construction,
		// before onCreate runs.
		productionPresenter = new SelectableGoodsPresenter(getActivity(), goodsList);
		productionPresenter.setupInterface(presenterCallback);
		setContentView(R.layout.v2_bookable_production);
		
		listView = (XListView) findViewById(R.id.list_content);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new BookableProductionListViewListener(this));
		// The adapter is built over the presenter's item list, and the right-button and payment
		// code read rows back through it.
		adapter = new OrderProductAdapter(getActivity(), productionPresenter.getItems(), -1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BookableProductionItemClickListener(this));
		// Posting defers the first refresh until onCreate has returned and the list view is on
		// screen.
		listView.post(new BookableProductionInitRefresh(this));
		// Must run after the adapter is assigned, because updateHeaderBar reads the adapter's
		// items.
		updateHeaderBar();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//反注册
	    	if(payReceiver != null){
	    		LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);//取消注册
	    	}
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP returns to an existing MainFragmentActivity instead of stacking a
	 * new one; the "index" extra asks for tab 1.
	 */
	private void openMainTab(){
		Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("index", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Uses the mall list JSON cached under "p_list_" to open the product list. For example, three
	 * cached categories become TabItems at positions 0 to 2, with the first category preselected.
	 * A missing cache, missing data or an empty category list falls back to the main tab.
	 */
	public void onBuyProduct(View v){
		SharedPreferences sp = getSharedPreferences("production_data", Context.MODE_PRIVATE);
		String mallData = sp.getString("p_list_",null);
		if(mallData != null){
			MallListResponse mallListResponse = FastJsonUtil.fromJson(mallData, MallListResponse.class);
			MallListData data = mallListResponse.getData();
			if(data != null && data.getCategory() != null){
				ArrayList<ProductionPackage> categoryList = data.getCategory();
				if(categoryList == null) openMainTab();
				int size = categoryList.size();
				if (size == 0) {
					openMainTab();
					return;
				}
				ArrayList<TabItem> arrayList = new ArrayList<TabItem>();
				for (int i=0; i<size; i++) {
					TabItem item = new TabItem();
					item.check = false;
					item.position = i;
					item.name = categoryList.get(i).getName();
					item.id = categoryList.get(i).getId();
					arrayList.add(item);
				}
				// get(0) is safe here because the size-zero case has already returned.
				Navigator.toProductListActivity(BookableProductionActivity.this, (ArrayList<TabItem>) arrayList, arrayList.get(0).id);
			}else{
				openMainTab();
			}
		}else{
			openMainTab();
		}
	}
	
	@Override
	public void onRightClick(View v) {
		// Only rows whose isIsSelect flag is set are collected, in adapter order.
		ArrayList<Goods> selectGoods = adapter.getmCommodities();
		ArrayList<Goods> selectList = new ArrayList<Goods>();
		for(int index =0; index < selectGoods.size(); index ++){
			if(selectGoods.get(index).isIsSelect()){
				selectList.add(selectGoods.get(index));
			}
		}
		
		GoLog.d("BookNurseActivity", "selectGoods.size() = " + selectList.size());
		if (selectList.size() >= 1) {
			boolean testerCityLegal = true;
			ArrayList<String> commonId = null;
			
			//遍历选择的检测项目，获取这些检测项目的交集城市list:commonId
			for (Goods goods : selectList) {
				// Goods with no city list do not narrow the set. If every ticked good has none,
				// commonId stays null, which later means no city restriction. For example, {1,2,3}
				// and {2,3,4} leave {2,3}.
				if(goods.getAvailableCities() != null){
					if (commonId == null) {
						commonId = new ArrayList<String>();
						for(int i=0;i<goods.getAvailableCities().size();i++){
							commonId.add(goods.getAvailableCities().get(i));
						}
					}else{
						commonId.retainAll(goods.getAvailableCities());
					}
				}
			}
			
			Address selectGeo = AddressManager.getSelectGeo(getActivity());
			
			// The address check only applies when an address with a non-blank city name is
			// selected and some good limits its cities.
			if ((selectGeo != null) && (!org.jsoup.helper.StringUtil.isBlank(selectGeo.getCityName())) && (commonId != null) && (!commonId.contains(String.valueOf(selectGeo.getCityId())))) {
	        	testerCityLegal = false;
	        	showTip("预约护士页面选择的检测项目城市是" + selectGeo.getCityName() + ",请检查选择城市");
			}
			
			if (testerCityLegal) {
				//上面循环的所有检测项目的交集
				if (commonId != null && commonId.size() != 0) {
					//检测项目commonId的城市，必须有我们可用的城市
					ArrayList<String> userAvailableCities = AddressManager.getAvailableCities(getActivity());
					if(userAvailableCities != null){
						// Narrows the shared cities to those the user may book. For example, {2,3}
						// against {3,5} leaves {3}.
						commonId.retainAll(userAvailableCities);
						if(commonId.size() < 1){
							//弹出提示框，显示可用的城市列表
							String tip = "";
							// Builds a comma-separated list of user city names. Ids that
							// GeoManager cannot resolve are skipped, so no stray commas appear.
							int size = userAvailableCities.size();
							for (int i = 0; i < size; i++) {
								Geo geo = GeoManager.getGeoById(getActivity(), userAvailableCities.get(i));
								if(geo != null){
									if(tip.length() > 0){
										tip += ",";
									}
									tip += geo.getName();
								}
							}
							testerCityLegal = false;
							showTip("选择的检测项目城市没有交集,无法选择预约城市,支持" + tip);
						}else{
							Address veil = AddressManager.getSelectGeo(getActivity());
							if ((veil != null) && (!org.jsoup.helper.StringUtil.isBlank(veil.getCityName())) && (!commonId.contains(String.valueOf(veil.getCityId())))) {
					        	testerCityLegal = false;
					        	showTip("预约护士页面选择的检测项目城市是" + veil.getCityName());
							}
						}
					}
				}else if(commonId == null){
					// A null intersection means no ticked good restricts cities.
					testerCityLegal = true;
				}else{
					// A non-null but empty list means the ticked goods share no city.
					testerCityLegal = false;
					showTip("选择的检测项目城市没有交集,无法选择预约城市");
				}
				//检查是否与所选检测项目的城市有交集
				if (testerCityLegal) {
					// This check only runs when AddressManager.GetAll returns at least one entry
					// and a city with a non-blank name is selected.
					if(AddressManager.GetAll(getActivity()).size() != 0){
						Address veil = AddressManager.getSelectGeo(getActivity());
						if ((veil != null) && (!org.jsoup.helper.StringUtil.isBlank(veil.getCityName()))) {
							//继续与所选检测项目的城市取交集
							for (Goods goods : selectList) {
								if(goods.getAvailableCities() != null){
									if (commonId == null) {
										commonId = new ArrayList<String>();
										for(int i=0;i<goods.getAvailableCities().size();i++){
											commonId.add(goods.getAvailableCities().get(i));
										}
									}else{
										commonId.retainAll(goods.getAvailableCities());
									}
								}
							}
							if (commonId != null) {
								// Set when the selected address's city id appears among the shared
								// cities.
								boolean sfw = false;
								for (int i = 0; i < commonId.size(); i++) {
									if (commonId.get(i).equals(String.valueOf(veil.getCityId()))) {
										sfw = true;
										break;
									}
								}
								if(!sfw){
									testerCityLegal = false;
									showTip("预约护士页面选择的检测项目城市是" + veil.getCityName());
								}
							}
						}
					}
				}
			}
			
			// The ticked goods go back under GOODS_EXTRA_KEY only if every city check passed;
			// otherwise a tip was already shown and the screen stays open.
			if (testerCityLegal) {
				Intent intent = new Intent();
				intent.putExtra(GOODS_EXTRA_KEY, selectList);
				setResult(RESULT_OK, intent);
				finish();
			}
		}else{
			showTip("还未选择检测项目");
		}
	}
	 /**
	  * Remains null until onCreate creates and registers it; onDestroy unregisters only a non-null
	  * receiver.
	  */
	 PayReceiver payReceiver;//支付完成
		 class PayReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("PAY_SUCCESSED_ACTION")){
					if(adapter != null && adapter.getmCommodities() != null){
						// A negative choice index means no row is chosen, and the broadcast is
						// then ignored.
						int index = adapter.getChoiceIndex();
						if(index > -1){
							adapter.getmCommodities().get(index).setIsSelect(true);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		 }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void afterLogin(){
    	super.afterLogin();
    	// Reloads the list after a login completes, posted to run on the list view's UI thread.
    	listView.post(new BookableProductionRefreshRunnable(this));
    }
	
	
	/**
	 * Hides and disables the right header button while the adapter has no goods, so an empty list
	 * cannot be submitted.
	 */
	protected void updateHeaderBar() {
		CommonHeaderBarView headerBar = (CommonHeaderBarView) findViewById(R.id.headerbar);
		if(adapter.getmCommodities().isEmpty() ){
			headerBar.getRightTextView().setVisibility(View.GONE);
			headerBar.UnableRightAreaClickable();
		}else{
			headerBar.getRightTextView().setVisibility(View.VISIBLE);
			headerBar.EnableRightAreaClickable();
		}
	}
	
	SelectableGoodsPresenter.SelectableGoodsView presenterCallback = new BookableProductionPresenterCallback(this);

}
