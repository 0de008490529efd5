/*
 * Shows a product category screen: a horizontal tab strip above a pager with one sub-category page
 * per top-level category. onCreateView builds the views, the presenter and the categories list
 * that the callbacks rely on. Loading starts the first time the fragment becomes visible, or when
 * the error layout is tapped. The presenter reports back through presenterCallback, which copies
 * the result into categories and calls setupViews to rebuild tabs, managers, pages and the
 * selection. Tab clicks move the pager, and onPageSelected moves the tab highlight, so
 * currentPosition changes only on the pager side.
 */
package cn.bratevel.gohealth.module.product.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.network.model.ProductCategory;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.module.product.activity.SearchActivity;
import cn.bratevel.gohealth.module.product.adapter.ProductPagerAdapter;
import cn.bratevel.gohealth.module.product.adapter.TabAdapter;
import cn.bratevel.gohealth.module.product.manager.ProductCategoryManager;
import cn.bratevel.gohealth.module.product.presenter.ProductCategoryPresenter;
import cn.bratevel.gohealth.views.NoScrollHorizontalViewPager;
import cn.bratevel.gohealth.views.SubCategoryView;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目
 */
public class ProductFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String DATA_KEY = "KEY_DATA";
    public static final String POSITION_KEY = "KEY_POSITION";
    private View rootView;
    /**
     * Read only in onCreateView, so setShowBack must be called before the view is created to have
     * any effect.
     */
    private boolean showBack;
    private View backView;
    private RecyclerView tabRecycler;
    private List<TabItem> tabItems;
    private ProductPagerAdapter pagerAdapter;
    private TabAdapter tabAdapter;
    private NoScrollHorizontalViewPager viewPager;
    /**
     * One manager per category at the same index, so categories.get(i) and categoryManagers.get(i)
     * always describe the same page.
     */
    private List<ProductCategoryManager> categoryManagers;
    /**
     * Index of the selected page and highlighted tab; set by onPageSelected and clamped by
     * setupTabs after a reload.
     */
    private int currentPosition;
    private List<ProductCategory> categories;
    private ProductCategoryPresenter presenter;
    private ProductCategoryPresenter.ProductCategoryView presenterCallback = new ProductCategoryPresenter.ProductCategoryView() {

        @Override
        public boolean stopLoading() {
            return true;
        }

        @Override
        public void showMsg(String msg) {
            ToastUtils.showNewToast(getContext(), msg);
        }

        @Override
        public void startLoading() {
            //显示加载
            setViewVisible(loadingBar, true);
        }

        @Override
        public void loadSucess() {
            //隐藏加载
            setViewVisible(loadingBar, false);
            //加载成功

            List<ProductCategory> productCategoryList = presenter.getmProductCategoryList();

            // Cleared before the null check, so a null result leaves categories empty while the
            // tabs and pages built earlier stay as they were, and only the error layout is shown.
            categories.clear();

            if (productCategoryList != null) {
                setViewVisible(errorLayout, false);

                categories.addAll(productCategoryList);

                //刷新页面
                setupViews();

            } else {
                //显示没有数据
                setViewVisible(errorLayout, true);
            }
        }

        @Override
        public void loadError(String msg) {
            //隐藏加载
            setViewVisible(loadingBar, false);
            //显示错误
            setViewVisible(errorLayout, true);
            // With an empty message the error layout is the only feedback.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showNewToast(getContext(), msg);
            }
        }

    };
    /**
     * Set by loadData so setUserVisibleHint requests only once; a tap on the error layout calls
     * loadData directly and still retries.
     */
    private boolean dataRequested;
    private View errorLayout;
    private ProgressBar loadingBar;
    /**
     * Holds a jump requested before categories arrived; setupViews applies it after the next
     * successful load.
     */
    private String targetCategoryId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_product_category, container, false);
        backView = rootView.findViewById(R.id.fl_back);

        if (!showBack) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
        }

        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

        initErrorLayout();

        tabRecycler = (RecyclerView) rootView.findViewById(R.id.list_tabs);
        viewPager = (NoScrollHorizontalViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        rootView.findViewById(R.id.ll_search).setOnClickListener(this);
        rootView.findViewById(R.id.tv_scan).setOnClickListener(this);

        presenter = new ProductCategoryPresenter(getActivity());
        presenter.setupInterface(presenterCallback);

        // Starts empty, so jumpToCategory before the first load only records its target.
        categories = new ArrayList<>(0);
        return rootView;
    }

    private void initErrorLayout() {
        errorLayout = rootView.findViewById(R.id.icl_errorLayout);
        // Returning true consumes the touch. loadData runs once per tap, on the up event.
        errorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    loadData();
                }
                return true;
            }
        });
    }

    /**
     * Hiding uses GONE and only acts on a VISIBLE view, so an INVISIBLE view stays INVISIBLE;
     * showing turns GONE or INVISIBLE into VISIBLE.
     */
    private void setViewVisible(View view, boolean isVisible) {
        if (isVisible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    private void setupViews() {
        // Tabs come first so currentPosition is clamped before the pager selects it. Managers must
        // exist before bindCategoryViews reads them by index.
        setupTabs();
        setupCategoryManagers();
        bindCategoryViews();

        // Created only once, with the categoryManagers list, which setupCategoryManagers clears
        // and refills rather than replacing; setAdapter still runs on each load.
        if (pagerAdapter == null) {
            pagerAdapter = new ProductPagerAdapter(categoryManagers);
        }
        viewPager.setAdapter(pagerAdapter);

        // A pending target wins over currentPosition; jumpToCategory clears it afterwards.
        if (!TextUtils.isEmpty(targetCategoryId)) {
            //手动配置
            jumpToCategory(targetCategoryId);
        } else {
            //选择当前位置
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Builds fresh managers on each load. The previous managers, with their presenter caches and
     * sub-category selections, are dropped.
     */
    private void setupCategoryManagers() {
        if (categoryManagers == null) {
            categoryManagers = new ArrayList<>();
        } else {
            categoryManagers.clear();
        }
        for (int i = 0, size = categories.size(); i < size; i++) {

            ProductCategoryManager manager = new ProductCategoryManager(this.getContext());

            categoryManagers.add(manager);
        }
    }

    /**
     * Keeps currentPosition within the categories. With no categories, no tab is marked.
     */
    private void setupTabs() {

        if (tabItems == null) {
            tabItems = new ArrayList<>();
        } else {
            tabItems.clear();
        }

        for (int i = 0, size = categories.size(); i < size; i++) {
            TabItem item = new TabItem();
            item.check = false;
            // position equals the category index; the tab click listener passes it straight to the
            // pager.
            item.position = i;
            item.name = categories.get(i).getName();
            item.id = categories.get(i).getId();
            tabItems.add(item);
        }
        //选中当前项
        if (currentPosition >= tabItems.size()) {
            // Example: currentPosition 5 and a reload returning 3 categories gives 2; a reload
            // returning none gives 0.
            currentPosition = Math.max(tabItems.size() - 1, 0);
        }
        if (!tabItems.isEmpty()) {
            tabItems.get(currentPosition).check = true;
        }

        //设置分类顶部的item
        if (tabAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabRecycler.setLayoutManager(linearLayoutManager);
            tabAdapter = new TabAdapter(getActivity(), tabItems);
            tabRecycler.setAdapter(tabAdapter);

            // Registered only when the adapter is first made. It only moves the pager;
            // onPageSelected then updates currentPosition and the highlight. A click on the tab
            // that is already current does nothing.
            tabAdapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TabItem tabItem = (TabItem) view.getTag();
                    if (tabItem != null && currentPosition != tabItem.position) {
                        viewPager.setCurrentItem(tabItem.position);
                    }
                }
            });
        } else {
            // Passes the same list object the adapter already holds, now refilled.
            tabAdapter.setData(tabItems);
        }
    }

    private void bindCategoryViews() {
        for (int i = 0, size = categories.size(); i < size; i++) {

            ProductCategory category = categories.get(i);

            ProductCategoryManager manager = categoryManagers.get(i);

            // Managers fresh from setupCategoryManagers have no view, so each gets a new full-size
            // SubCategoryView here.
            if (manager.getSubCategoryView() == null) {
                SubCategoryView subCategoryView = new SubCategoryView(getActivity());
                subCategoryView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                manager.setSubCategoryView(subCategoryView);
            }
            // Must follow setSubCategoryView, because the manager fills its view only when both
            // the category and the view are present.
            manager.setProductCategory(category);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Marked before the request, so a visibility change while loading does not start a second
        // request.
        dataRequested = true;
        setViewVisible(loadingBar, true);
        addRequest(presenter.load());

    }

    /**
     * Puts the category id in a local broadcast inside the app process.
     */
    public static void sendJumpToCategoryBroadcast(Context context, String targetCategoryId) {
        Intent intent = new Intent("lb_action_jumpto_product_category");
        intent.putExtra("extra_category_id", targetCategoryId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 跳转到某一个类目
     */
    public void jumpToCategory(String targetCategoryId) {
        if (TextUtils.isEmpty(targetCategoryId)) return;
        // Stored before the emptiness check, so a call before data arrives is remembered and
        // replayed by setupViews.
        this.targetCategoryId = targetCategoryId;
        if (categories == null || categories.isEmpty()) return;

        //获取索引
        int index = -1;
        for (int i = 0, size = categories.size(); i < size; i++) {
            ProductCategory category = categories.get(i);
            // The first matching id is used. Example: ids [a, b, c] with target b gives index 1.
            if (category.getId().equals(this.targetCategoryId)) {
                index = i;
                break;
            }
        }

        // An unknown id leaves the pager where it is, and the target is still cleared below.
        if (index != -1) {
            viewPager.setCurrentItem(index, true);
        }

        // Cleared in every path past the emptiness check, so a later reload does not jump again.
        this.targetCategoryId = null;
    }

    public void onScan() {
        Navigator.toScanActivity(getActivity());
    }

    /**
     * 搜索
     */
    public void onSearch() {
        SearchActivity.openSearchActivity(getActivity(), SearchActivity.TYPE_PRODUCT, SearchActivity.FROM_UI_SEARCH);

        Analytics.onProSearch(getActivity(), null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads on the first time the fragment becomes visible; later visibility changes are
        // ignored once dataRequested is set.
        if (isVisibleToUser && !dataRequested) {
            loadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新默认选中项
        if (tabItems != null && !tabItems.isEmpty()) {
            for (int i = 0; i < tabItems.size(); i++) {
                tabItems.get(i).check = false;
            }
            tabItems.get(currentPosition).check = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;

        // Clears every flag, marks the new page, redraws the tabs and scrolls the strip so the
        // selected tab is in view.
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).check = false;
        }
        tabItems.get(currentPosition).check = true;
        tabAdapter.notifyDataSetChanged();
        tabRecycler.smoothScrollToPosition(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches the two click targets registered in onCreateView.
        switch (v.getId()) {
            case R.id.ll_search:
                onSearch();
                break;
            case R.id.tv_scan:
                onScan();
                break;
        }
    }
}
