/*
 * Lets the user pick test items for a custom package from catalogs grouped into tabs. The items go
 * into the shared TestItemCart, and the user can then ask for a price and go on to settlement. The
 * catalog load is posted from onCreate. When its success callback arrives, the code builds the
 * tabs, sets up the expandable list with a sticky header, and fills the list for the current tab.
 * Tab clicks change currentTabIndex and then refill subCatalogs, the list the adapter was built
 * with. Cart changes made on this screen or on screens it starts update the selected-count text.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.manager.TestItemDialogManager;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalog;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.module.product.adapter.CustomItemAdapter;
import cn.bratevel.gohealth.module.product.adapter.TabAdapter;
import cn.bratevel.gohealth.module.product.presenter.CustomPackagePresenter;
import cn.bratevel.gohealth.module.product.presenter.CustomPackagePresenterImpl;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomPackageActivity extends BaseActivity implements CustomPackageView {

	/**
	 * MODE_SETTLE and MODE_DEFAULT share the value 0; onConfirm compares against MODE_DEFAULT.
	 */
	public static final int MODE_SETTLE = 0; //结算
	public static final int MODE_CONFIRM = 1;//确定选择

	public static final int MODE_DEFAULT = 0;

	private ArrayList<TabItem> tabItems = new ArrayList<TabItem>();

	public static final String EXTRA_DATATYPE = "datatype";
	public static final String EXTRA_CODE1 = "code1";
	public static final String EXTRA_CODE2 = "code2";
	private TestItemDialogManager mShowDialog;
	/**
	 * Read from the "type" extra. MODE_CONFIRM changes the button label and lets onConfirm settle
	 * with an empty cart.
	 */
	private int type; //为1时为确定选择
	/**
	 * -1 when the extra is absent. onConfirm treats -1 as "no data type" and refuses an empty
	 * settlement.
	 */
	private int dataType;

	private String[] codes1;
	private String[] codes2;

	private String productionId;

	protected int pendingCount;
	private int currentTabIndex;

	private CustomPackagePresenter presenter;
	private RecyclerView tabList;

	private TabAdapter tabAdapter;
	private ExpandableListView catalogListView;
	private TextView itemCountText;
	private TestItemCart testItemCart;

	private CustomItemAdapter catalogAdapter;

	/**
	 * Groups of the selected tab; refilled in place by updateItem so the adapter sees the new
	 * contents.
	 */
	private ArrayList<TestItemCatalog> subCatalogs = new ArrayList<TestItemCatalog>();
	/**
	 * One entry per group in subCatalogs, kept in step by the group click listener; refresh uses
	 * it to re-open groups.
	 */
	private ArrayList<Boolean> expandedStates = new ArrayList<Boolean>();
	private ArrayList<View> headerViews = new ArrayList<View>();

	private View headerSpacer;
	private View customHeaderView;
	private View headerBar;

	private Button paymentButton;
	private static Handler handler;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getIntent().getIntExtra("type",MODE_DEFAULT);
		productionId = getIntent().getStringExtra("productionId");
		dataType = getIntent().getIntExtra(EXTRA_DATATYPE, -1);
		codes1 = getIntent().getStringArrayExtra(EXTRA_CODE1);
		codes2 = getIntent().getStringArrayExtra(EXTRA_CODE2);

		presenter = new CustomPackagePresenterImpl(this, this);

		setContentView(R.layout.v2_activity_custom_packages_new);

		showHeaderBar(false);

		initViews();
		testItemCart = TestItemCart.getInstance();
		int itemSize = testItemCart.getTestItems().size();
		itemCountText.setText(getString(R.string.custom_product_select_tips, itemSize));

		// The catalog load runs 300 ms after onCreate returns. initCatalogList reads
		// getMeasuredHeight, which stays zero until the first layout pass.
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				presenter.loadTestItemCatalogsList();
			}
		}, 300);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	@Override
	protected void onDestroy() {
		// Empties the cart's item list when this screen goes away, so selections do not outlive
		// it.
		testItemCart.getTestItems().clear();
		super.onDestroy();
	}

	@Override
    protected void onResume() {
	    super.onResume();
	    int itemSize = testItemCart.getTestItems().size();
		itemCountText.setText(getString(R.string.custom_product_select_tips, itemSize));
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 only needs the adapter redrawn and the count text updated from the cart.
		if(requestCode == 3) {
			catalogAdapter.notifyDataSetChanged();
			int itemSize = testItemCart.getTestItems().size();
			itemCountText.setText(getString(R.string.custom_product_select_tips, itemSize));
		} else if (requestCode == CustomPackageSreachActivity.REQUEST_CODE_SEARCH) {
			// Returning from search re-opens the expanded groups so their rows reflect cart
			// changes made there.
			refresh();
		}
    }

	private void initViews() {
		itemCountText = (TextView) findViewById(R.id.test_item_count);
		catalogListView = (ExpandableListView) findViewById(R.id.listview);
		tabList = (RecyclerView) findViewById(R.id.list_tabs);
		customHeaderView = findViewById(R.id.custom_header_view);
		headerBar = findViewById(R.id.headerbar);
		paymentButton = (Button) findViewById(R.id.payment_btn);
		// Any type other than MODE_CONFIRM, including unknown values, gets the settle label.
		if (type == MODE_CONFIRM) {
			paymentButton.setText("确定");
		} else {
			paymentButton.setText("结算");
		}
	}

	public void onSearch(View view) {
		// presenter is assigned in onCreate, so this only guards calls made before that.
		if (presenter == null) {
			return;
		}
		Intent intent = new Intent(getActivity(),CustomPackageSreachActivity.class);
		intent.putExtra(EXTRA_CODE1,codes1);
		intent.putExtra(EXTRA_CODE2,codes2);
		intent.putExtra(EXTRA_DATATYPE,dataType);
		startActivityForResult(intent,CustomPackageSreachActivity.REQUEST_CODE_SEARCH);
	}

	public void goHistory(View view) {
		Navigator.toCustomPackageHistoryActivity(getActivity(),type,dataType,productionId,codes1,codes2);
	}

	public void openSelect(View view) {
		// Nothing to show when the cart is empty, so the click is ignored.
		if(testItemCart.getTestItems() == null || testItemCart.getTestItems().size() <=0) {
			return;
		}
		Navigator.toSelectedCustomActivity(getActivity());
	}

	/**
	 * Tags on tab views carry their TabItem. Clicking the already selected tab does nothing.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	TabItem position = (TabItem) v.getTag();
			if (position == null) {
				return;
			}
			if (currentTabIndex == position.position) {
				return;
			}
			// Clear the old check before setting the new one so exactly one tab is marked.
			tabItems.get(currentTabIndex).check = false;
			tabItems.get(position.position).check = true;
			tabAdapter.notifyDataSetChanged();
			tabList.smoothScrollToPosition(position.position);
			// Must be updated before updateItem, which reads currentTabIndex to choose the
			// catalog.
			currentTabIndex = position.position;
			updateItem();
	    }
	};

	private void initCatalogList() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is used as the status bar height.
		int statusBarHeight = frame.top;

		int contentTop = getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
		final int stickHeight = DensityUtils.dip2px(getActivity(),44);
		final int customHeaderViewOffset = DensityUtils.dip2px(getActivity(),44);
		headerSpacer = new View(getActivity());
		// The spacer reserves room at the top of the list equal to the overlay header's height, so
		// the first rows start below it.
		headerSpacer.setMinimumHeight(customHeaderView.getMeasuredHeight());
		catalogListView.addHeaderView(headerSpacer);
		catalogListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		catalogListView.setMinimumHeight(contentTop - headerBar.getMeasuredHeight());
		// The adapter is created once and reused on later loads.
		if(catalogAdapter == null) {
			catalogAdapter = new CustomItemAdapter(getActivity(),subCatalogs,dataType,codes1,codes2);
			catalogListView.setAdapter(catalogAdapter);
		} else {
			catalogAdapter.notifyDataSetChanged();
		}
		// With no usable items the screen shows a toast and closes without wiring listeners.
		if(catalogAdapter.isDataEmpty()) {
			Toast.makeText(CustomPackageActivity.this,"没有可用的检测项！",Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		catalogAdapter.setRemarkClickListener(new CustomItemAdapter.RemarkClickListener() {
			@Override
			public void showRemark(View view, TestItem item) {
				if (mShowDialog == null) {
					mShowDialog = new TestItemDialogManager(getActivity());
				}
				mShowDialog.showInfoDialog(item);
			}

			@Override
			public void hiddenRemark() {
			}
		});
		catalogAdapter.setOnCheckedChangedListener(new CustomItemAdapter.CheckedChangeListener() {

			@Override
			public void onCheckedChange() {
				int itemSize = testItemCart.getTestItems().size();
				itemCountText.setText(getString(R.string.custom_product_select_tips, itemSize));
			}
		});
		// Keeps customHeaderView stuck. It follows the spacer down, and once the spacer has
		// scrolled far enough up, it pins at stickHeight - headerHeight + offset.
		catalogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (headerSpacer != null) {
					float spaceY = headerSpacer.getY();
					// Past the first row the spacer is off screen, so the header stays pinned.
					if (firstVisibleItem >= 1) {
						customHeaderView.setY(stickHeight - customHeaderView.getMeasuredHeight() + customHeaderViewOffset);
					} else {
						// Example: header 200 px, stick height and offset 132 px. While the
						// spacer's Y is at least -68, the header sits at spaceY + 132. Below that
						// it pins at 64.
						if (spaceY >= stickHeight - customHeaderView.getMeasuredHeight()) {
							customHeaderView.setY(spaceY + customHeaderViewOffset);
						} else {
							customHeaderView.setY(stickHeight - customHeaderView.getMeasuredHeight() + customHeaderViewOffset);
						}
					}
				}
			}
		});
	}

	@SuppressLint("DefaultLocale")
	public void updateItem() {
		TestItemCatalogs itemCatalogs = presenter.getTestItemCatalogsList();
		// No catalogs means there is no tab to show, so the list is left unchanged.
		if(itemCatalogs == null || itemCatalogs.getCatalogs() == null || itemCatalogs.getCatalogs().size() == 0) {
			return;
		}
		subCatalogs.clear();
		// currentTabIndex is assumed to index a catalog that exists in the current list.
		subCatalogs.addAll(itemCatalogs.getCatalogs().get(currentTabIndex).getSubCatalogs());
		resetExpandedStates();
		catalogAdapter.notifyDataSetChanged();
		// An empty listener replaces any earlier one on each call.
		catalogListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		catalogListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The group is toggled by hand and the click is consumed by returning true, so
				// expandedStates always matches the list.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
					expandedStates.set(groupPosition, false);
				} else {
					// Passing false expands the group without animation.
					parent.expandGroup(groupPosition, false);
					expandedStates.set(groupPosition, true);
				}
				return true;
			}
		});
	}

	private void resetExpandedStates() {
		// With no groups the old states are left in place rather than cleared.
		if (subCatalogs == null || subCatalogs.size() == 0) {
			return;
		}
		expandedStates.clear();
		for (int i = 0; i < subCatalogs.size(); i++) {
			expandedStates.add(false);
		}
	}

	public void refresh() {
		if (expandedStates.size() == 0 || catalogListView == null) {
			return;
		} else {
			for (int i = 0; i < expandedStates.size(); i++) {
				if (expandedStates.get(i)) {
					// Collapsing then expanding forces the group's child rows to be rebuilt from
					// current data.
					catalogListView.collapseGroup(i);
					catalogListView.expandGroup(i);
				}
			}
		}
	}

	public void onConfirm(View view) {
		// In the default mode an empty cart is always refused. Otherwise an empty cart with a
		// known dataType settles with no price data.
		if (type == MODE_DEFAULT) {
			if (testItemCart.getTestItems().size() > 0) {
				loadItemPrice();
			} else {
				showTip("您还未选择任何项目!");
			}
		} else {
			if (testItemCart.getTestItems().size() > 0) {
				loadItemPrice();
			} else if (dataType != -1){
				// Null price data here is the empty-cart case; the price request is skipped.
				Navigator.toSettleActivity(getActivity(), testItemCart
						.getTestItems(), null);
				onBackPressed();
			} else {
				showTip("您还未选择任何项目!");
			}
		}
	}

	private void loadItemPrice() {
		ArrayList<TestItem> arr = testItemCart.getTestItems();

		// Joins item codes with commas and no trailing comma: codes A1, B2, C3 give "A1,B2,C3".
		String itemCodes = "";
		for (int i = 0; i < arr.size(); i++) {
			itemCodes += arr.get(i).getCode();

			if (i < arr.size() - 1) {
				itemCodes += ",";
			}

		}

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemCodes", itemCodes);
		// productionId is sent only when it is neither null nor empty.
		if (!TextUtils.isEmpty(productionId)) {
			paramsMap.put("productionId", productionId);
		}

		presenter.loadTestItemPrice(paramsMap);
	}

	@Override
	public void onRightClick(View view) {
	    super.onRightClick(view);

	    Navigator.toRecommendPackagesActivity(getActivity());
	}

	private void initTabs() {
		// Tabs are rebuilt from scratch on every catalog load, one per top-level catalog, and the
		// tab at currentTabIndex is marked checked.
		tabItems.clear();
		TestItemCatalogs catalogs = presenter.getTestItemCatalogsList();

		if (catalogs == null) {
			return;
		}

		ArrayList<TestItemCatalog> catalog = catalogs.getCatalogs();

		if (catalog == null) {
			return;
		}

		for (int i = 0; i < catalog.size(); i++) {
			TabItem tabItem = new TabItem();
			tabItem.check = (i == currentTabIndex);
			tabItem.position = i;
			tabItem.name = catalog.get(i).getName();
			tabItems.add(tabItem);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// Tabs scroll horizontally.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tabList.setLayoutManager(layoutManager);
		tabAdapter = new TabAdapter(getActivity(), tabItems);
		tabList.setAdapter(tabAdapter);
		tabAdapter.setOnItemClickListener(tabClickListener);
	}

	@Override
	public void startLoading() {
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	@Override
	public void onFailed(String message, int code) {
		showTip(message);
	}

	@Override
	public void onGetCustomItemPriceSuccess(ItemPriceData data) {
		// Passes the cart items and returned prices to settlement, then closes this screen with
		// the slide-down animation.
		Navigator.toSettleActivity(getActivity(), testItemCart.getTestItems(),
				data);
		onBackPressed();
	}

	@Override
	public void onGetTestItemCatalogsListSuccess(TestItemCatalogs catalogs) {
		initTabs();
		initCatalogList();
		updateItem();
	}

}
