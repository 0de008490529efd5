/*
 * Shows product categories as tabs, with one pager page per tab, each page an XListView run by its
 * own ProductCategoryManager. The tab list and starting tab id come from the intent; the matching
 * index drives the header title, the checked tab and the first page shown. Views are inflated
 * first, then one manager is made per tab; only after the network check do the list views get
 * attached to the managers and the pager get filled. Changing page updates the title and tab marks
 * and loads that category if its list is still empty.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.module.product.adapter.TabAdapter;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.data.TabItem;
import cn.bratevel.gohealth.presenter.ProductCategoryPresenter;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;
import com.zalnetor.views.XListView.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品列表页
 */
public class ProductListActivity extends BaseActivity {
	public final static String EXTRA_DATA = "KEY_DATA";
	public final static String EXTRA_POSITION = "KEY_POSITION";
	ArrayList<TabItem> tabs;
	private CommonHeaderBarView headerBar;
	View contentView;
	private RecyclerView tabsRecycler;
	private TabAdapter tabAdapter;
	ViewPager viewPager;
	int currentIndex;
	ArrayList<ProductCategoryManager> categoryManagers;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<Production>> productionCache = new HashMap<Integer, ArrayList<Production>>();

	public static Intent actionProductionDetail(Context context, ArrayList<TabItem> data, String position) {
		return new Intent(context, ProductListActivity.class).putExtra(EXTRA_DATA, data)
				.putExtra(EXTRA_POSITION, position);
	}
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs = (ArrayList<TabItem>)getIntent().getSerializableExtra(EXTRA_DATA);
		String position = getIntent().getStringExtra(EXTRA_POSITION);
		// Must run before initViews and initTabs, which both read currentIndex.
		selectTab(position);
		initViews();
		// Needs contentView, so it has to run after initViews.
		initTabs();
		initManagers();

		// 检查网络连接
		if (checkNetworkConnection(tabs.get(currentIndex).name, networkCallback)) {
			setContentView(contentView);
			initListViews();
			viewPager.setAdapter(new MyPagerAdapter());
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			viewPager.setCurrentItem(currentIndex);
			// Index 0 is already the current page, so setCurrentItem fires no page change and the
			// first load has to be started here; other indexes load through onPageSelected.
			if (currentIndex == 0) {
				categoryManagers.get(currentIndex).autoRefresh();

			}
		}	
	}
	private void initManagers(){
		categoryManagers = new ArrayList<ProductCategoryManager>();
		int size = tabs.size();
		ProductCategoryManager manager;
		// Managers are made in tab order, so a tab's index is also its manager's and its page's
		// index.
		for(int i = 0; i <size; i++){
			manager = new ProductCategoryManager(this);
			manager.setCategoryId(tabs.get(i).id);
			manager.setupInterface(categoryListener);
			categoryManagers.add(manager);
		}
	}
	/**
	 * An id with no match, or a null tab list, leaves currentIndex at 0, the first tab.
	 */
	private void selectTab(String position){
		if(tabs != null) {
			int size = tabs.size();
			for(int i = 0; i < size; i++){
				if(tabs.get(i).id.equals(position)){
					this.currentIndex = i;
					return;
				}
			}
		}
	}
	private void initTabs(){
		// Only the starting tab is marked checked here; onPageSelected clears and resets the marks
		// on later changes.
		tabs.get(currentIndex).check = true;
		tabsRecycler = (RecyclerView)contentView.findViewById(R.id.list_tabs);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		tabsRecycler.setLayoutManager(llm);
		tabAdapter = new TabAdapter(getActivity(), tabs);
		tabsRecycler.setAdapter(tabAdapter);
		tabAdapter.setOnItemClickListener(new TabClickListener(this));
	}
	@SuppressLint("InflateParams")
	private void initViews() {
		contentView = getLayoutInflater().inflate(R.layout.v2_activity_product_category, null);
		headerBar = (CommonHeaderBarView)contentView.findViewById(R.id.headerbar);
		((TextView)headerBar.findViewById(R.id.text_header_title)).setText(tabs.get(currentIndex).name);
		((TextView)headerBar.findViewById(R.id.text_header_title)).setVisibility(View.VISIBLE);
		viewPager = (ViewPager)contentView.findViewById(R.id.viewpager);
	}
	
	@SuppressLint("InflateParams")
	protected void initListViews() {
		// Each list's refresh and load-more are wired to its own manager, so paging in one tab
		// does not touch another.
		for (int i = 0, size = tabs.size(); i < size; i++) {
			final ProductCategoryManager manager = categoryManagers.get(i);
			XListView listView = (XListView) LayoutInflater.from(getActivity())
					.inflate(R.layout.mall_product_list, null);
			listView.setXListViewListener(new XListViewListener() {
				
				@Override
				public void onRefresh() {
					manager.pullDown();
				}
				
				@Override
				public void onLoadMore() {
					manager.loadMore();
				}
			});
			listView.setOnItemClickListener(new ProductClickListener2(this));
			manager.setListView(listView);
		}
	}

	
	ReloadCallback networkCallback = new ReloadListener(this);

	/**
	 * Each page view is the list view of the manager at that position.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return categoryManagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(categoryManagers.get(position).getListView(), 0);
			return categoryManagers.get(position).getListView();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(categoryManagers.get(position).getListView());
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so nothing about the pages is kept across state saves.
			return null;
		}

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			((TextView)headerBar.findViewById(R.id.text_header_title)).setText(tabs.get(currentIndex).name);
			// Clears every tab's mark before setting the selected one, so exactly one tab is
			// checked.
			for(int i = 0; i < tabs.size(); i++)
				tabs.get(i).check = false;
			tabs.get(currentIndex).check = true;
			tabAdapter.notifyDataSetChanged();
			tabsRecycler.smoothScrollToPosition(position);
			ProductCategoryManager manager = categoryManagers.get(currentIndex);
			// Only a manager with no adapter or no loaded products is refreshed, so pages that
			// already loaded keep their list when revisited.
			if(manager.getAdapter() == null || manager.getProductions() == null || manager.getProductions().size() == 0) {
				manager.pullDown();
			}
		}

	}
	ProductCategoryPresenter.ProductCategoryView categoryListener = new ProductCategoryCallback(this);
}
