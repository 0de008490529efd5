/*
 * Builds the custom test package screen from the launching intent's mode, product id, data type
 * and two code arrays, and shows up to two past purchase records. It then shows loading and posts
 * a runnable to its handler 300 ms later. Catalog data comes from the presenter: setupTabs turns
 * the top-level catalogs into horizontal tabs, and updateItem fills the expandable list with the
 * selected tab's sub-catalogs. expandStates stays index-aligned with subCatalogs. Chosen items
 * live in the TestItemCart, whose size drives the count badge. Confirming joins their codes into a
 * service fee request sent through RequestManager.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.module.product.adapter.TabAdapter;
import cn.bratevel.gohealth.module.product.adapter.CustomItemAdapter;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.data.ItemRecord;
import cn.bratevel.gohealth.data.TabItem;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.presenter.TestItemListPresenter;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalog;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.TextRemarkView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomPackageActivityNew extends BaseActivity {

	//活动默认mode
	public static final int MODE_DEFAULT = 0;             
	//按索引intent默认mode
	public static final int MODE_SETTLE = 0;
	//按索引intent，与mode对应
	public static final int MODE_CONFIRM = 1;
	//按索引intent，与extar_codes对应
	public static final String EXTRA_CODE1 = "code1";
	//按索引intent，与extar_codes对应
	public static final String EXTRA_CODE2 = "code2";
	//按索引intent，与extar_type对应
	public static final String EXTRA_DATA_TYPE = "datatype";
	
	/**
	 * Number of purchase records last read; request 1041 only reloads them while this is below 2.
	 */
	protected int buyCount;
	/**
	 * Mode from the "type" extra; only MODE_CONFIRM changes the payment button label to "确定".
	 */
	int type;
	/**
	 * dataType is -1 when the extra is absent; selectedTab starts at 0 and indexes the top-level
	 * catalog list for both updateItem and setupTabs.
	 */
	int dataType, selectedTab;
	
	//标示此活动是否处于定制套餐状态
	private String[] codes1, codes2;
	/**
	 * Optional; added to the service fee request only when non-null, and forwarded to the history
	 * screen.
	 */
	private String productionId;
	
	TestItemCart testItemCart;
	/**
	 * Created in onCreate on the UI thread; every 300 ms delayed post goes through it.
	 */
	private Handler handler;
	
	//active拖动列表
	private ExpandableListView listView;
	//已购买项目列表
	private LinearLayout recordList, recordLayout;  
	//tab左右拉列表
	RecyclerView tabList; 
	//悬停块（不在可拖动列表中）
	View headerView, headerPlaceholder, problemView;
	//悬停文本组件
	TextRemarkView contentView;  
	//结算按钮
	private Button paymentButton;
	
	//tab适配器
	TabAdapter tabAdapter;
	//可拖动列表适配器
	CustomItemAdapter catalogAdapter;
	
	//已购买项目view的引用
	private ArrayList<View> recordViews = new ArrayList<View>();
	//tab列表内容引用
	ArrayList<TabItem> tabItems = new ArrayList<TabItem>(); 
	//可拖动列表内容引用,与catalog一一对应
	private ArrayList<TestItemCatalog> subCatalogs = new ArrayList<TestItemCatalog>();
	//可拖动列表展开的状态，与catalog一一对应
	ArrayList<Boolean> expandStates = new ArrayList<Boolean>();
	
	private View headerBar;
	TextView countView;
	
	//presenter接口
	TestItemListPresenter.TestItemListView presenterCallback = new CustomPackageTestItemListCallback(this);
	/**
	 * Built in onCreate and given presenterCallback; updateItem and setupTabs return early while
	 * its getCatalogs() is null.
	 */
	TestItemListPresenter presenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = getIntent().getIntExtra("type", MODE_DEFAULT);
		//处理定制套餐
		this.productionId = getIntent().getStringExtra("productionId");
		this.dataType = getIntent().getIntExtra("datatype", -1);
		this.codes1 = getIntent().getStringArrayExtra("code1");
		this.codes2 = getIntent().getStringArrayExtra("code2");
		// The presenter gets its callback before the layout is set, and initViews must run before
		// countView is used below.
		presenter = new TestItemListPresenter(getActivity());
		presenter.setupInterface(presenterCallback);
		setContentView(R.layout.v2_activity_custom_packages_new);
		initViews();
		
		testItemCart = TestItemCart.getInstance();
		int count = testItemCart.getTestItems().size();
		countView.setText(String.valueOf(count));
		this.handler = new Handler();
		//查出所有购买记录
		if(dataType == -1) {
			// Purchase records are read only when no data type was passed; buyCount is set from
			// the same list that showRecords draws.
			ArrayList<ItemRecord> records = BuyHistoryManager.getBuyList(getActivity(), dataType);
			if(records != null && records.size() > 0) {
				this.showRecords(records);
				this.buyCount = records.size();
				this.recordLayout.setVisibility(View.VISIBLE);
				this.recordList.setVisibility(View.VISIBLE);
			} else {
				this.recordLayout.setVisibility(View.GONE);
				this.recordList.setVisibility(View.GONE);
			}
		} else {
			this.recordLayout.setVisibility(View.GONE);
			this.recordList.setVisibility(View.GONE);
		}
		// Deferring by 300 ms lets the first layout pass finish; measured heights, such as the one
		// setupListView reads, are 0 before that.
		this.showLoading();
		handler.postDelayed(new CustomPackageCatalogLoader(this), 300);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	@Override
	protected void onDestroy() {
		// Empties the cart's item list when this screen is destroyed, so its selections do not
		// carry into the next use of the cart.
		this.testItemCart.getTestItems().clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounts on every return to the foreground, since the cart can change while this screen
		// is paused.
		int count = testItemCart.getTestItems().size();
		countView.setText(String.valueOf(count));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful result, records are reread and rows rebuilt, but only while fewer
		// than two were loaded, since showRecords never shows more than two.
		if(requestCode == 1041) {
			if(resultCode == RESULT_OK && buyCount < 2) {
				ArrayList<ItemRecord> records = BuyHistoryManager.getBuyList(getActivity(), dataType);
				if(records != null && records.size() > 0) {
					this.buyCount = records.size();
					showRecords(records);
					this.recordLayout.setVisibility(View.VISIBLE);
					this.recordList.setVisibility(View.VISIBLE);
				} else {
					this.recordLayout.setVisibility(View.GONE);
					this.recordList.setVisibility(View.GONE);
				}
				// setupListView adds a new placeholder header on each call, so the old one is
				// removed first to keep a single header.
				if(this.headerPlaceholder != null) {
					listView.removeHeaderView(headerPlaceholder);
				}
				handler.postDelayed(new CustomPackageDelayedReload(this), 300);
			}
		} else if(requestCode == 2) {
			// Same reload as request 1041, but without the buyCount limit, and a different
			// runnable is posted afterwards.
			if(resultCode == RESULT_OK) {
				ArrayList<ItemRecord> records = BuyHistoryManager.getBuyList(getActivity(), dataType);
				if(records != null && records.size() > 0) {
					this.buyCount = records.size();
					showRecords(records);
					this.recordLayout.setVisibility(View.VISIBLE);
					this.recordList.setVisibility(View.VISIBLE);
				} else {
					this.recordLayout.setVisibility(View.GONE);
					this.recordList.setVisibility(View.GONE);
				}
				if(this.headerPlaceholder != null) {
					listView.removeHeaderView(headerPlaceholder);
				}
				handler.postDelayed(new CustomPackageDelayedRefresh(this), 300);
			}
		//更新已选数目
		} else if(requestCode == 3) {
			// Redraws the rows and the badge so check marks and the count match the cart.
			this.catalogAdapter.notifyDataSetChanged();
			int itemCount = testItemCart.getTestItems().size();
			countView.setText(String.valueOf(itemCount));
		//从搜索页面返回	
		} else if (requestCode == 1112) {
			// Coming back from search re-expands the open groups so their rows reflect changes
			// made there.
			this.refresh();
		} 
	}
	
	/**
	 *  初始化组件
	 */
	private void initViews() {
		this.countView = (TextView) findViewById(R.id.test_item_count);
		this.listView = (ExpandableListView) findViewById(R.id.listview);
		this.recordLayout = (LinearLayout) findViewById(R.id.layout_record);
		this.recordList = (LinearLayout) findViewById(R.id.record_list);
		this.tabList = (RecyclerView) findViewById(R.id.list_tabs);
		this.headerView = findViewById(R.id.custom_header_view);
		this.headerBar = findViewById(R.id.headerbar);
		this.contentView = (TextRemarkView) findViewById(R.id.text_content);
		this.paymentButton = (Button) findViewById(R.id.payment_btn);
		if(type == CustomPackageActivityNew.MODE_CONFIRM) {
			this.paymentButton.setText("确定");
		} else {
			this.paymentButton.setText("结算");
		}
	}
	
	//跳转搜索
	public void goSearch(View v) {
		// Search opens only once the presenter exists; it gets the same code arrays and data type,
		// and its result comes back as request 1112.
		if(presenter != null) {
			Intent intent = new Intent(getActivity(), CustomPackageSreachActivity.class);
			intent.putExtra(CustomPackageActivityNew.EXTRA_CODE1, codes1);
			intent.putExtra(CustomPackageActivityNew.EXTRA_CODE2, codes2);
			intent.putExtra(CustomPackageActivityNew.EXTRA_DATA_TYPE, dataType);
			startActivityForResult(intent, 1112);
		}
	}
	
	//跳转历史记录
	public void goHistory(View v) {
		Navigator.toCustomPackageHistoryActivity(getActivity(), type, dataType, productionId, codes1, codes2);
	}

	//跳转已选项目列表
	public void openSelect(View v) {
		// The selected-items screen opens only when the cart holds at least one item.
		if (this.testItemCart.getTestItems() != null
				&& this.testItemCart.getTestItems().size() > 0) {
			Navigator.toSelectedCustomActivity(getActivity());
		}
	}
	
	/**
	 *  显示已购买的记录，仅显示两条
	 */
	@SuppressLint("InflateParams")
	private void showRecords(ArrayList<ItemRecord> records) {
		// At most two rows: with five records, only records 0 and 1 are inflated before the loop
		// breaks at current == 2.
		int max = 2, current = 0;
		// Old rows are cleared first so repeated calls after a result do not stack duplicates.
		recordViews.clear();
		recordList.removeAllViews();
		for(ItemRecord record : records) {
			if(current >= max) {
				break;
			}
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_package_item_record, null);
			TextView nameView = (TextView) view.findViewById(R.id.item_name);
			nameView.setText(record.getReceiptItem().getName());
			TextView priceView = (TextView) view.findViewById(R.id.item_price);
			// The price is formatted through DateUtils.changeStrFromDouble and prefixed with the
			// yuan sign.
			priceView.setText("￥" + DateUtils.changeStrFromDouble(record.getReceiptItem().getPrice()));
			TextView dateView = (TextView) view.findViewById(R.id.item_date);
			dateView.setText(record.getDate());
			CheckBox box = (CheckBox) view.findViewById(R.id.item_check);
			box.setOnCheckedChangeListener(new CustomPackageItemCheckListener(this, record, nameView));
			view.setOnClickListener(new CustomPackageItemClickListener(this, record, box));
			recordList.addView(view);
			recordViews.add(view);
			current ++;
		}
	}

	/**
	*  设置可拖动部分的列表内容
	*/
	final void setupListView() {
		// The top of the visible display frame is the status bar height. For example, a 1920 px
		// display with a 72 px bar leaves surplusHeight 1848.
		Rect outRect1 = new Rect(); 
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1); 
		int notifationbar = outRect1.top;
		int surplusHeight = getWindowManager().getDefaultDisplay().getHeight() - notifationbar;
		int smallHeight = DensityUtils.dip2px(getActivity(), 44);
		int space = DensityUtils.dip2px(getActivity(), 44);
		headerPlaceholder = new View(getActivity());
		// The placeholder is as tall as the floating headerView, so the first rows start below it;
		// its height is 0 if headerView was not measured yet.
		headerPlaceholder.setMinimumHeight(headerView.getMeasuredHeight());
		listView.addHeaderView(headerPlaceholder);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// With a 132 px header bar, the list's minimum height becomes 1848 − 132 = 1716 px.
		listView.setMinimumHeight(surplusHeight - headerBar.getMeasuredHeight());
		// The adapter is created once; later calls only notify it of changes.
		if (catalogAdapter == null) {
			catalogAdapter = new CustomItemAdapter(getActivity(), subCatalogs, dataType, codes1, codes2);
			listView.setAdapter(catalogAdapter);
		} else {
			catalogAdapter.notifyDataSetChanged();
		}
		// If nothing matches, the user is told and the screen closes; remark, check and scroll
		// listeners are attached only when there is data.
		if(catalogAdapter.isDataEmpty()) {
			Toast.makeText(CustomPackageActivityNew.this, "没有与目前套餐匹配的检测项可添加！", Toast.LENGTH_LONG).show();
			finish();
		} else {
			catalogAdapter.setRemarkClickListener(new CustomPackageRemarkListener(this));
			catalogAdapter.setOnCheckedChangedListener(new CustomPackageCheckChangeListener(this));
			// smallHeight and space are both 44 dp converted to pixels for the device density.
			listView.setOnScrollListener(new CustomPackageScrollListener(this, smallHeight, space));
		}
	}
	
	//隐藏悬停组件
	final void hideRemark() {
		// Acts only while the remark view is showing; problemView may still be null, hence the
		// check before resetting its icon.
		if (contentView.isShown()) {
			contentView.setVisibility(View.GONE);
			if (problemView != null) {
				problemView.setBackgroundResource(R.drawable.custom_icon_problem);
			}
		}
	}

	/**
	 *  获得目录数据并设置承载列表的值与点击时间
	 */
	@SuppressLint("DefaultLocale")
	public void updateItem() {
		// Needs catalogAdapter to exist and selectedTab to be a valid index into the top-level
		// catalogs; returns early while catalogs are null.
		TestItemCatalogs catalogs = this.presenter.getCatalogs();
		if (catalogs == null) {
			return;
		}
		// The list is refilled in place, keeping the same object that was passed to the
		// CustomItemAdapter constructor.
		this.subCatalogs.clear();
		this.subCatalogs.addAll(catalogs.getCatalogs().get(selectedTab).getSubCatalogs());
		this.catalogAdapter.notifyDataSetChanged();
		this.listView.setOnGroupExpandListener(new CustomPackageGroupExpandListener(this));
		this.listView.setOnGroupClickListener(new CustomPackageGroupClickListener(this));
	}

	/**
	 *  重置拖动按钮组为全关闭状态
	 */
	final void resetExpandStates() {
		// With no sub-catalogs, the old states are left as they are. Otherwise one false per
		// sub-catalog keeps the lists aligned, so four sub-catalogs give four false entries.
		if(subCatalogs == null || subCatalogs.size() == 0) {
			return;
		}
		expandStates.clear();
		for(int i = 0; i < subCatalogs.size(); i ++) {
			expandStates.add(false);
		}
	}

	/**
	 *  当跳转搜索等需要刷新时作用
	 */
	public void refresh() {
		if(expandStates.size() == 0 || listView == null) {
			return;
		}
		int count = expandStates.size();
		// Each group marked expanded is collapsed and expanded again so its child rows are
		// rebuilt. For example, states false, true, false touch only group 1.
		for(int i = 0; i < count; i ++) {
			if(expandStates.get(i)) {
				listView.collapseGroup(i);
				listView.expandGroup(i);
			}
		}
	}
	
	public void onConfirm(View v) {
		// A non-empty cart always requests the service fee first. With an empty cart, default mode
		// and data type -1 only show a tip. In other modes with a passed data type, it opens
		// settlement with the empty list and leaves.
		if (type == CustomPackageActivityNew.MODE_DEFAULT) {
			if (testItemCart.getTestItems().size() > 0) {
				this.requestServiceFee();
			} else {
				showTip("您还未选择任何项目!");
			}
		} else {
			if (testItemCart.getTestItems().size() > 0) {
				this.requestServiceFee();
			} else {
				if(dataType == -1) {
					showTip("您还未选择任何项目!");
				} else {
					Navigator.toSettleActivity(getActivity(), testItemCart.getTestItems(), null);
					onBackPressed();
				}
			}
		}
		
	}
	
	private void requestServiceFee() {
		GoLog.e("getServiceFee======");
		ArrayList<TestItem> items = testItemCart.getTestItems();
		String testItemCode = "";
		// Joins codes with commas and no trailing comma, so A1, B2 and C3 give "A1,B2,C3";
		// onConfirm only calls this with a non-empty cart.
		for (int i = 0; i < items.size(); i++) {
			testItemCode += items.get(i).getCode();
			if (i < items.size() - 1) {
				testItemCode += ",";
			}
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemCodes", testItemCode);
		if(productionId != null) {
			params.put("productionId", productionId);
		}
		// The signed GET's success and error are both handled by listeners that hold this
		// activity.
		RequestManager.go(new SignedGetRequest(getActivity(), ApiUrls.GET_SERVICE_FEE, params, 
				new CustomPackageServiceFeeListener(this), new CustomPackageServiceFeeErrorListener(this)));
	}
	
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		Navigator.toRecommendPackagesActivity(getActivity());
	}

	/**
	 *  设置标签列表的数据和点击事件
	 */
	final void setupTabs() {
		// Tabs are cleared before the null checks, so missing catalogs leave the tab list empty.
		tabItems.clear();
		TestItemCatalogs catalogs = presenter.getCatalogs();
		if(catalogs == null) {
			return;
		}
		ArrayList<TestItemCatalog> clist = catalogs.getCatalogs();
		if(clist == null) {
			return;
		}
		for(int i = 0; i < clist.size(); i ++) {
			TabItem item = new TabItem();
			// Exactly one tab is checked: with three catalogs and selectedTab 1, only the second
			// item has check set to true.
			if(i == selectedTab) {
				item.check = true;
			} else {
				item.check = false;
			}
			item.position = i;
			item.name = clist.get(i).getName();
			tabItems.add(item);
		}
		LinearLayoutManager lm = new LinearLayoutManager(getActivity());
		lm.setOrientation(LinearLayoutManager.HORIZONTAL);
		tabList.setLayoutManager(lm);
		// A new horizontal layout manager and adapter are created on each call, and the click
		// listener is attached to the new adapter.
		tabAdapter = new TabAdapter(getActivity(), tabItems);
		tabList.setAdapter(tabAdapter);
		tabAdapter.setOnItemClickListener(tabClickListener);
	}
	
	//tab左右拉列表点击监听
	View.OnClickListener tabClickListener = new CustomPackageTabClickListener(this);
}
