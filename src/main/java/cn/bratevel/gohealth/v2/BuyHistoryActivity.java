/*
 * Shows the logged-in user's purchase history in a pull-to-refresh list that reloads on every
 * resume. Users who are not logged in are turned away in onCreate. The page also lets the user
 * scan or buy more goods.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.bratevel.gohealth.adapters.GoodsHistoryAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.presenter.GoodsPresenter;
import cn.bratevel.gohealth.responese.MallListData;
import cn.bratevel.gohealth.responese.MallListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

/**
 * 购买历史
 */
public class BuyHistoryActivity extends BaseActivity{
	
	XListView listView;
	GoodsPresenter presenter;
	GoodsHistoryAdapter adapter;
	int currentPage = 1;
	public static final int PAGE_SIZE = 20;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes before any view or presenter is built when no user is logged in.
		if(!UserManager.isUserLogin(getActivity())){
			showTip(R.string.error_login_first);
			finish();
			return ;
		}
		
		presenter = new GoodsPresenter(getActivity());
		presenter.setupInterface(presenterCallback);
		setContentView(R.layout.activity_buy_history);
		
		listView = (XListView) findViewById(R.id.list_content);
		// Paging is off, so the list loads only through refresh.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new BuyHistoryListViewListener(this));
		listView.setOnItemClickListener(new BuyHistoryItemClickListener(this));
		adapter = new GoodsHistoryAdapter(getActivity(), presenter.getItems());
		listView.setAdapter(adapter);
		
	}
	
	GoodsPresenter.GoodsView presenterCallback = new BuyHistoryPresenterCallback(this);

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the foreground, so the history reflects
		// purchases made elsewhere.
		listView.post(new BuyHistoryAutoRefreshRunnable(this));
	}
	
	public void onScan(View v){
		Navigator.toScanActivity(getActivity());
	}

	/**
	 * Empty on purpose, because onResume already reloads the list.
	 */
	@Override
	protected void afterLogin() {
	}
	
	/**
	 * Opens the product list from the cached mall categories, with the first category preselected.
	 * It finishes this screen after navigating and falls back to the main tab when the cache is
	 * missing or empty.
	 */
	public void onBuyProduct(View v){
		SharedPreferences sp = getSharedPreferences("production_data", Context.MODE_PRIVATE);
		String mallData = sp.getString("p_list_",null);
		if(null != mallData){
			MallListResponse mallListResponse = FastJsonUtil.fromJson(mallData, MallListResponse.class);
			MallListData data = mallListResponse.getData();
			if(null != data && null != data.getCategory()){
				ArrayList<ProductionPackage> categoryList = data.getCategory();
				if(null == categoryList)openMainTab();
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
				Navigator.toProductListActivity(BuyHistoryActivity.this, arrayList, arrayList.get(0).id);
				finish();
			}else{
				openMainTab();
			}
		}else{
			openMainTab();
		}
	}
	
	/**
	 * Brings an existing MainFragmentActivity to the front on tab index 1 instead of stacking a
	 * new one.
	 */
	private void openMainTab(){
		Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("index", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
