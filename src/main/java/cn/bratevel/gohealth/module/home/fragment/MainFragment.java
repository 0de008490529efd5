/*
 * Home screen. A pull-to-refresh list has a header with an ad carousel, four navigation shortcuts,
 * and a topic block holding horizontal products and a discount banner, and its body shows product
 * categories. onCreateView builds the views, starts city location if no city is stored, asks the
 * presenter for cached data and then triggers a refresh, whose onRefresh requests mall data for
 * the cached city. The presenter reports back through the HomeView callbacks, and location results
 * arrive through LocationListener. isLocating marks an outstanding location request, so onDestroy
 * can tear it down and the no-location prompt stays hidden while locating.
 */
package cn.bratevel.gohealth.module.home.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.home.activity.HomeView;
import cn.bratevel.gohealth.module.home.activity.TopicProductListActivity;
import cn.bratevel.gohealth.module.home.adapter.HomeTopicAdapter;
import cn.bratevel.gohealth.module.home.adapter.ProductCategoryAdapter;
import cn.bratevel.gohealth.module.home.presenter.HomePresenter;
import cn.bratevel.gohealth.module.home.presenter.HomePresenterImpl;
import cn.bratevel.gohealth.module.location.LocationInfo;
import cn.bratevel.gohealth.module.location.LocationListener;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.ProductCategory;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.module.network.model.TopicProductList;
import cn.bratevel.gohealth.module.product.activity.SearchActivity;
import cn.bratevel.gohealth.module.report.activity.ReportActivity;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.PreferenceUtils;
import cn.bratevel.gohealth.views.CarouselViewPager;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.android.abo.R;
import com.obsarix.common.views.ABOImageView;
import com.obsarix.persistent.dao.GeoDAO;
import com.obsarix.persistent.po.Geo;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment implements View.OnClickListener, HomeView, LocationListener ,
        CarouselViewPager.OnCallbackListener {

    /**
     * Created lazily by the first showTopAds call with a non-empty ad list, and null before that.
     */
    private CarouselViewPager carouselViewPager;

    private View headerView;

    /**
     * The carousel height is the screen width times this ratio. For example, a width of 1080 px
     * gives 607.5, which truncates to 607 px.
     */
    public static final float VIEWPAGER_HEIGHT_RATIO = 0.5625f;

    /**
     * The discount banner height is the screen width times this ratio. For example, a width of
     * 1080 px gives 286.2, which truncates to 286 px.
     */
    public static final float DISCOUNT_IMAGE_HEIGHT_RATIO = 0.265f;

    private ViewGroup specialTopicContainer;
    private RecyclerView productRecyclerView;
    private ABOImageView discountImage;
    private HomeTopicAdapter topicAdapter;

    private int screenWidth = 0;
    private XListView listView;
    private ProductCategoryAdapter categoryAdapter;
    /**
     * A static list shared with the category adapter, and nothing in this class adds entries to
     * it.
     */
    public static final ArrayList<String> TAB_NAMES = new ArrayList<String>();
    private View navBooking;
    private View navReport;
    private View navCustomPackages;
    private View navOrders;


    private ArrayList<TabItem> tabItems = new ArrayList<>();

    private HomePresenter presenter;

    private TextView locationText;
    private Geo currentCity;
    /**
     * Id of the first topic list, opened when the discount banner is tapped. It stays null until
     * onUpdateTopicProduct receives a non-empty list.
     */
    private String topicId;
    /**
     * Set to true when startLocate is called. It is cleared on location success or failure, in
     * onLocation, and in onDestroy.
     */
    private boolean isLocating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The screen width in pixels, which sizes the carousel and discount banner and is passed
        // to the category adapter.
        screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        presenter = new HomePresenterImpl(getActivity(), this);

        // initViews must run first: locateCity writes to locationText, and refresh returns early
        // while listView is still null.
        initViews(view);
        locateCity();
        presenter.loadLocalCache();
        refresh();
        return view;
    }

    public void refresh() {
        if (listView == null) {
            return;
        }

        // autoRefresh runs from the list's message queue after 100 ms, not synchronously inside
        // onCreateView.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        }, 100);
    }


    private void requestMallData() {
        // The map stays null when no location has been cached, so the presenter gets null instead
        // of an empty map. Otherwise it holds the single key cityId.
        Map<String, Object> paramms = null;
        // This local variable shadows the field and reads LocationManager's cache, not
        // GeoManager's city.
        Geo currentCity = LocationManager.getInstance(getActivity()).getLocationCache();
        if (currentCity != null) {
            paramms = new HashMap<>(1);
            paramms.put("cityId", currentCity.getId());
        }

        presenter.loadMallData(paramms);
    }

    /**
     * 初始化控件
     *
     * */
    private void initViews(View view) {
        if (view == null) {
            return;
        }

        locationText = (TextView)view.findViewById(R.id.tv_location);
        locationText.setOnClickListener(this);

        View searchLayout = view.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        View scanLayout = view.findViewById(R.id.tv_scan);
        scanLayout.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.Listview);
        ArrayList<ProductCategory> categorys = new ArrayList<>();
        categoryAdapter = new ProductCategoryAdapter(getActivity(), categorys, TAB_NAMES, screenWidth);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, null);
        View flipViewPager = headerView.findViewById(R.id.viewpager);
        // Both heights are derived from the screen width before the header is added to the list.
        flipViewPager.getLayoutParams().height = (int) (screenWidth * VIEWPAGER_HEIGHT_RATIO);
        specialTopicContainer = (ViewGroup)headerView.findViewById(R.id.inc_specialTopic);
        discountImage = (ABOImageView)specialTopicContainer.findViewById(R.id.iv_discountImg);
        discountImage.getLayoutParams().height = (int)(screenWidth * DISCOUNT_IMAGE_HEIGHT_RATIO);
        discountImage.setOnClickListener(this);

        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(categoryAdapter);
        listView.setDividerHeight(0);
        // Pull-to-load-more is disabled, which is why onLoadMore is empty. Only pull-to-refresh
        // loads data.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestMallData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void stopLoading() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * 添加banner
     * */
    @Override
    public void onUpdateTopAds(List<AdItem> ads) {
        showTopAds(headerView, ads);
    }

    private void showTopicProducts(List<Production> productions, String discountImageUrl) {
        // A null or empty list hides the whole topic block, including the discount banner, and
        // leaves the adapter and banner untouched.
        if (productions == null || productions.size() == 0) {
            specialTopicContainer.setVisibility(View.GONE);
            return;
        } else {
            specialTopicContainer.setVisibility(View.VISIBLE);
        }

        // The adapter is created once and later calls only swap its data, so the RecyclerView
        // keeps the same adapter instance.
        if (topicAdapter == null) {
            topicAdapter = new HomeTopicAdapter(getActivity(), productions);
        } else {
            topicAdapter.setData(productions);
        }

        // The RecyclerView is set up only on the first non-empty update, so its item decoration is
        // added once.
        if (productRecyclerView == null) {
            productRecyclerView = (RecyclerView)specialTopicContainer.findViewById(R.id.rc_productListview);
            productRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            productRecyclerView.setAdapter(topicAdapter);
            productRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The decoration reads topicAdapter's count on every layout pass, so the
                    // spacing follows later setData calls.
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos >= topicAdapter.getItemCount()) {
                        return;
                    }

                    // Every card gets a 15 dp left gap, and the last card also gets 15 dp on the
                    // right. With 3 cards, positions 0 to 2 get a left gap and position 2 also
                    // gets the right one.
                    outRect.left = DensityUtils.dip2px(getContext(), 15);
                    if (pos == topicAdapter.getItemCount()-1) {
                        outRect.right = DensityUtils.dip2px(getContext(), 15);
                    }
                }
            });
        }

        discountImage.setDefaultImageResId(R.drawable.home_discount_banner_default);
        discountImage.setErrorImageResId(R.drawable.home_discount_banner_default);
        discountImage.loadImage(discountImageUrl);
    }

    @Override
    public void onUpdateTopicProduct(List<TopicProductList> topicProductLists) {
        // Only the first topic list is used, and both the products and the banner picture come
        // from it. A null or empty list changes nothing.
        if (topicProductLists != null && topicProductLists.size() > 0) {
            TopicProductList topProductList = topicProductLists.get(0);
            showTopicProducts(topProductList.getProductions(), topicProductLists.get(0).getPicture());
            topicId = topProductList.getId();
        }
    }

    private void showTopAds(View headerView, List<AdItem> adList) {
        // Because of this early return, the navigation shortcuts get no click listeners until a
        // non-empty ad list arrives.
        if (headerView == null || adList == null || adList.size() == 0) {
            return;
        }

        if (carouselViewPager == null) {
            carouselViewPager = (CarouselViewPager) headerView.findViewById(R.id.viewpager);
            carouselViewPager.setIndicatePosition(17);
            carouselViewPager.setOnCallbackListener(this);
        }

        carouselViewPager.setData(adList);

        // Each shortcut is looked up only while its field is null, so repeated ad updates do not
        // re-register listeners.
        if (navBooking == null) {
            navBooking = headerView.findViewById(R.id.Nav1);
            navBooking.setOnClickListener(this);
        }
        if (navReport == null) {
            navReport = headerView.findViewById(R.id.Nav2);
            navReport.setOnClickListener(this);
        }

        if (navCustomPackages == null) {
            navCustomPackages = headerView.findViewById(R.id.Nav3);
            navCustomPackages.setOnClickListener(this);
        }
        if (navOrders == null) {
            navOrders = headerView.findViewById(R.id.Nav4);
            navOrders.setOnClickListener(this);
        }
    }

    /**
     * 更新分类信息
     * */
    @Override
    public void onUpdateProductCategorys(List<ProductCategory> categorys) {
        if (categoryAdapter == null || categorys == null) {
            return;
        }

        // Tabs are rebuilt from scratch on every update. Each is unchecked, its position is the
        // list index, and its name and id come from the category. A null list returns early and
        // keeps the old tabs.
        tabItems.clear();
        for (int i = 0; i < categorys.size(); i++) {
            TabItem item = new TabItem();
            item.check = false;
            item.position = i;
            item.name = categorys.get(i).getName();
            item.id =categorys.get(i).getId();
            tabItems.add(item);
        }
        categoryAdapter.setBeans(categorys, tabItems);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * 失败调用
     * */
    @Override
    public void onFailed(String reason, int code) {
        showToast(reason);
    }

    /**
     * 选择城市
     * */
    public void onLocation() {
        // The city picker locates for itself and takes the location listener over.
        isLocating = false;
        // Opens the city picker, passing 6 as the second argument.
        Navigator.toCityActivity(getActivity(), 6);
    }

    /**
     * 扫描
     * */
    public void onScan() {
        Navigator.toScanActivity(getActivity());
    }

    /**
     * 查询
     * */
    public void onSearch() {
        SearchActivity.openSearchActivity(getActivity(), SearchActivity.TYPE_PRODUCT, SearchActivity.FROM_UI_SEARCH);
        Analytics.onUiSearch(getActivity(), null);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each of the four shortcuts navigates and then logs its own
        // analytics event.
        switch (view.getId()) {
            case R.id.Nav1:
                Navigator.toBookNurseActivity(getActivity());
                Analytics.onUiBooking(getActivity());
                break;
            case R.id.Nav2:
                ReportActivity.toReportActivity(getActivity());
                Analytics.onUiSearchReport(getActivity());
                break;
            case R.id.Nav3:
                Navigator.toCustomPackagesActivity(getActivity(), 0, -1, null,null,null);
                Analytics.onUiCustomPro(getActivity());
                break;
            case R.id.Nav4:
                Navigator.toBuyHistoryActivity(getActivity());
                Analytics.onUiMyOrder(getActivity());
                break;
            case R.id.tv_location:
                onLocation();
                break;
            case R.id.ll_search:
                onSearch();
                break;
            case R.id.tv_scan:
                onScan();
                break;
            case R.id.iv_discountImg:
                TopicProductListActivity.openTopic(getActivity(), topicId);
                break;
            default:
                break;
        }
    }

    /**
     * With a stored city no location request starts here, and onResume fills in the city name
     * later.
     */
    private void locateCity() {
        currentCity = GeoManager.getLocalLocationCity(getActivity());
        if (currentCity == null) {
            locationText.setText(R.string.choose_city_locating_label);
            isLocating = true;
            LocationManager.getInstance(getActivity()).startLocate(this);
        }
    }

    private void updateLocationText() {

        // Re-read on every resume, so a city chosen in the picker shows when this screen comes
        // back.
        currentCity = GeoManager.getLocalLocationCity(getActivity());
        if (currentCity != null) {
            locationText.setText(currentCity.getName());
        } else if (!isLocating) {
            locationText.setText(R.string.choose_city_no_location);
            if (!PreferenceUtils.getCommonParam("KEY_COMM_IS_LOCATION_CITY", false)) {
                onLocation();
                PreferenceUtils.saveCommonParam("KEY_COMM_IS_LOCATION_CITY", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLocationText();
    }

    @Override
    public void onDestroy() {
        // The locator is torn down only when a request is still outstanding.
        if (isLocating) {
            LocationManager.getInstance(getActivity()).destroy();
            isLocating = false;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationSuccess(LocationInfo location) {
        // The locator is stopped and isLocating cleared before the result is examined, so this
        // happens whether or not the data is usable.
        LocationManager.getInstance(getActivity()).stopLocate();
        isLocating = false;
        if(location == null) {
            Toast.makeText(getActivity(), "定位数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // The reported city name must match an entry in the local geo table, which checkGeo fills
        // from the bundled geo.json while it is empty. Only a match is saved as the location.
        GeoManager.checkGeo(getActivity());
        GeoDAO geoDAO = new GeoDAO(getActivity());
        // The reported city name is looked up by name. With no match currentCity becomes null and
        // a toast is shown, and nothing is saved.
        Geo city = geoDAO.findByCityName(location.getCity());
        currentCity = city;
        if(city != null) {
            LocationManager.getInstance(getActivity()).saveLocation(city);
            locationText.setText(currentCity.getName());

        } else {
            Toast.makeText(getActivity(), "找不到相应定位城市的信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationFailed(int code) {
        LocationManager.getInstance(getActivity()).stopLocate();
        isLocating = false;
        locationText.setText(R.string.choose_city_manual_location);
        // Only code 17 leads to a location-permission request. Every failure shows the
        // manual-location text.
        if (code == 17) {
            PermissionUtils.requestLocationPermissions(getActivity());
        }
    }

    @Override
    public void onCallback(int event) {
        switch (event) {
            case CarouselViewPager.CALLBACK_CODE_HAVE_DATA:
                // The carousel is added as an extra header only while the header count is at most
                // 1, so repeated has-data events do not add it twice.
                if (listView.getHeaderViewsCount() <= 1) {
                    listView.addHeaderView(carouselViewPager, null, false);
                }
                break;
            case CarouselViewPager.CALLBACK_CODE_NO_DATA:
                // A no-data event removes the carousel from the list's headers.
                listView.removeHeaderView(carouselViewPager);
                break;
            default:
                break;
        }
    }
}
