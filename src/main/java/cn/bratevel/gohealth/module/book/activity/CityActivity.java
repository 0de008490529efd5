/*
 * Shows a city picker: a search box and a letter-indexed, grouped city list whose header holds
 * location, favourite or recent entries, and passes the chosen place back to the calling screen.
 * onCreate first makes sure city data is present, syncing it if needed, and only then builds the
 * views and the GeoLoader. The loader's onSuccess fills the list, while location and sync
 * callbacks post messages to CityHandler, which updates the screen on the main thread. The
 * enterFrom mode read from the intent decides the header layout, which cities can be searched and
 * picked, and whether a choice is returned, saved as the location, or sent on to DistrictActivity.
 * The location callback writes locationState, locatedGeo and locationAddress, and the header click
 * handlers read them later.
 */
package cn.bratevel.gohealth.module.book.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.base.ContactLoadListener;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.contants.AppConstants;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.book.adapter.CitySearchAdapter;
import cn.bratevel.gohealth.module.book.adapter.GeoGroupAdapter;
import cn.bratevel.gohealth.module.book.adapter.OpenServiceCityAdapter;
import cn.bratevel.gohealth.module.book.loader.GeoLoader;
import cn.bratevel.gohealth.module.book.model.GeoGroup;
import cn.bratevel.gohealth.module.im.common.activity.ContactSelectListener;
import cn.bratevel.gohealth.module.location.LocationInfo;
import cn.bratevel.gohealth.module.location.LocationListener;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.product.activity.DistrictActivity;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.v2.GoLog;
import cn.bratevel.gohealth.views.LetterListView;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.android.abo.R;
import com.obsarix.util.ToastUtils;
import com.obsarix.persistent.dao.GeoDAO;
import com.obsarix.persistent.po.Geo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 城市选择界面
 */
public class CityActivity extends BaseActivity implements BaseActivity.OnPermissionListener, ContactLoadListener,
        ContactSelectListener, LocationListener, LetterListView.OnTouchingLetterChangedListener {

    /**
     * 进入选择城市界面的模式值
     */
    public final static int FROM_DEFAULT_TYPE_1 = 1;

    /**
     * 进入选择城市界面的模式值，只展示可服务的城市
     */
    public final static int FROM_BOOK_NURSE = 2;

    /**
     * 进入选择城市界面的模式值
     */
    public final static int FROM_TYPE_3 = 3;

    /**
     * 进入选择城市界面的模式值
     */
    public final static int FROM_TYPE_4 = 4;

    /**
     * 进入选择城市界面的模式值
     */
    public final static int FROM_TYPE_5 = 5;

    /**
     * 进入选择城市界面的模式值，选中后保存定位城市并返回
     */
    public final static int FROM_MODE_SIX = 6;

    /**
     * 进入选择城市界面的模式值，选中后返回所选城市
     */
    public final static int FROM_MODE_SEVEN = 7;

    /**
     * 上一级通过intent传递过来的是从哪里进入的Key
     */
    public final static String ENTER_FROM_EXTRA_KEY = "ENTER_FROM_KEY";

    /**
     * 跳转到选择区县的请求码
     */
    public final static int REQUEST_CODE_DISTRICT = 1;

    /**
     * 传递选中的省市区地址信息的Key
     */
    public final static String GEO_EXTRA_KEY = "GEO_KEY";

    /**
     * 进入选择城市类型的Key
     */
    protected final static String GEO_TYPE_KEY = "GEO_TYPE";

    /**
     * 处理失败的Msg值
     */
    private final static int MSG_HANDLE_FAILED = 100;

    /**
     * 处理成功的Msg值
     */
    private final static int MSG_HANDLE_SUCCESS = 101;

    /**
     * 定位成功Msg值
     */
    private final static int MSG_LOCATION_SUCCESS = 102;

    /**
     * 定位失败Msg值
     */
    private final static int MSG_LOCATION_FAILED = 103;

    /**
     * 定位城市不支持Msg值
     */
    private final static int MSG_LOCATION_UNSUPPORTED = 104;

    /**
     * 定位成功状态值
     */
    private final static int LOCATION_SUCCESS_STATE = 200;

    /**
     * 定位失败状态值
     */
    private final static int LOCATION_FAILED_STATE = 201;

    /**
     * 定位的城市不支持
     */
    private final static int LOCATION_UNSUPPORTED_STATE = 202;

    /**
     * 地址搜索EditText控件
     */
    private EditText searchEditText;

    /**
     * 清除搜索EditText文字的ImageButton控件
     */
    private ImageButton clearButton;

    /**
     * 城市选择列表框
     */
    private ExpandableListView cityListView;

    /**
     * 城市定位字母列表框
     */
    private LetterListView letterListView;

    /**
     * 城市列表的头部View
     */
    private View headerView;

    /**
     * 城市列表的搜索结果列表框
     */
    private ListView searchListView;

    /**
     * 城市选择列表框Adapter
     */
    private GeoGroupAdapter groupAdapter;

    /**
     * 搜索地址信息的列表框Adapter
     */
    private CitySearchAdapter searchAdapter;

    /**
     * 城市地址加载Loader
     */
    private GeoLoader geoLoader;

    /**
     * 分组信息集合
     */
    private List<GeoGroup> geoGroups;

    /**
     * 搜索的结果集合
     */
    private List<Geo> searchResults;

    /**
     * 城市选择的模式
     */
    private int enterFrom;

    /**
     * 定位状态
     */
    private int locationState;

    /**
     * 定位Province/City/District对象
     */
    private Address locationAddress;

    /**
     * 定位地址名称显示View
     */
    private TextView locationContentText;

    /**
     * 定位地址标签
     */
    private TextView locationLabelText;

    /**
     * 包含定位信息的View控件
     */
    private View locationHeaderView;

    /**
     * 城市内容区域的顶级控件，搜索时隐藏
     */
    private View cityContentView;

    /**
     * 包含常用信息的View控件
     */
    private View commAddressView;

    /**
     * 填充常用信息的容器
     */
    private ViewGroup commAddressContainer;

    /**
     * 包含历史信息的View控件
     */
    private View historyView;

    /**
     * 历史记录1的View
     */
    private View recordOneView;

    /**
     * 历史记录2的View
     */
    private View recordTwoView;

    /**
     * 历史记录1文本
     */
    private TextView recordOneText;

    /**
     * 历史记录2文本
     */
    private TextView recordTwoText;

    /**
     * 定位城市的View
     */
    private View locationItemView;

    /**
     * 当前城市TextView
     */
    private TextView currentCityText;

    /**
     * 定位城市TextView
     */
    private TextView locationCityText;

    /**
     * 历史记录标签View
     */
    private View labelHistoryView;

    /**
     * 当前定位城市
     */
    private Geo locatedGeo;

    /**
     * 本地保存的定位城市
     */
    private Geo localLocationGeo;

    /**
     * 上门服务城市GridView
     */
    private GridView citiesGridView;

    /**
     * 上门服务界面，历史记录列表页面
     */
    private View contentHistoryView;

    /**
     * 上门服务城市列表的Adapter
     */
    private OpenServiceCityAdapter openServiceAdapter;

    /**
     * 上门服务历史记录列表
     */
    private List<Geo> recordGeos;

    /**
     * 上门服务城市列表
     */
    private List<Geo> openServiceCities;

    /**
     * UI线程内部的Handler处理器（弱引用），处理UI更新
     */
    private final Handler handler = new CityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_activity);
        setMiddleText(R.string.choose_city_title);
        setLeftIcon(R.drawable.btn_back_green_selector);
        // A missing extra falls back to FROM_BOOK_NURSE, the mode that limits choices to
        // serviceable cities, so any caller that wants another behaviour must pass a mode.
        enterFrom = getIntent().getIntExtra(ENTER_FROM_EXTRA_KEY, FROM_BOOK_NURSE);
        // When stored city data is not usable, the views are not built yet. GeoManager.update
        // reports back through onHandleSuccess or onHandleFailed, and only the success path
        // reaches initData, through CityHandler. On failure a tip is shown and the screen keeps no
        // list.
        if(!GeoManager.checkGeo(this)) {
            showLoading();
            GeoManager.update(this, this);
        } else {
            initData();
        }
    }

    /**
     * 城市信息可用之后，初始化界面和加载器
     */
    private void initData() {
        // initViews runs first because the loader callbacks use groupAdapter and cityListView,
        // which it creates.
        initViews();
        initGeoLoader();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.etSerach);
        // 搜索EditText事件处理
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the state, so a query of only spaces counts as empty:
                // the clear button and the search list are hidden and the grouped list comes back.
                String key = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    setClearButtonVisible(false);
                    setSearchListVisible(false);
                } else {
                    setClearButtonVisible(true);
                    setSearchListVisible(true);
                    // Each text change runs a fresh database query through performSearch; no
                    // result is cached between calls.
                    performSearch(key);
                }
            }
        });

        clearButton = (ImageButton) findViewById(R.id.ib_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged with an empty key, which hides the
                // search list again.
                clearSearchText();
            }
        });

        // 地址搜索结果列表初始化
        cityContentView = findViewById(R.id.rl_cityContent);
        searchListView = (ListView) findViewById(R.id.lv_search);
        searchAdapter = new CitySearchAdapter(this);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // searchResults is the same list handed to searchAdapter in performSearch, so the
                // clicked position indexes it directly.
                onGeoSelected(searchResults.get(position));
            }
        });

        letterListView = (LetterListView) findViewById(R.id.letterListView);
        letterListView.setOnTouchingLetterChangedListener(this);

        cityListView = (ExpandableListView) findViewById(R.id.expandableListView);
        groupAdapter = new GeoGroupAdapter(getActivity(), null);
        cityListView.setAdapter(groupAdapter);
        cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes group clicks, so the groups expanded in onSuccess cannot
                // be collapsed by tapping their titles.
                return true;
            }
        });

        cityListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The positions index geoGroups, the list given to the adapter, which onSuccess
                // may already have narrowed in FROM_BOOK_NURSE mode.
                GeoGroup group = geoGroups.get(groupPosition);
                Geo geo = group.geos.get(childPosition);
                onGeoSelected(geo);
                return false;
            }
        });

        // Modes six and seven get a compact header with the current city, the located city, two
        // recent cities and a grid of service cities. Every other mode gets the header with the
        // located address, favourites and address history.
        if(isModeSix() || isModeSeven()) {
            initLocationHeaderOpenService();
        } else {
            initLocationHeaderWithHistory();
        }

        // Location starts last because startLocation writes to locationCityText or
        // locationContentText, and these exist only after the header above is built.
        startLocation();
    }

    /**
     * 返回省市区地址信息
     * @param geo
     */
    private void returnGeoResult(Geo geo) {
        // Mode seven paths call this: the caller receives the Geo under GEO_EXTRA_KEY, and
        // onBackPressed closes the screen with the exit animation.
        Intent intent = new Intent();
        intent.putExtra(GEO_EXTRA_KEY, geo);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * Handles a city picked from the grouped list or from the search results. Mode six stores the
     * city as the location and mode seven returns it. Every other mode opens DistrictActivity for
     * a district choice, and its result comes back in onActivityResult. In FROM_BOOK_NURSE mode a
     * city that is not in the available list stops here with a tip.
     */
    private void onGeoSelected(Geo geo) {
        if(isModeSix()) {
            saveLocationAndFinish(geo);
        } else if(isModeSeven()) {
            returnGeoResult(geo);
        } else {
            if (enterFrom == FROM_BOOK_NURSE && !isGeoAvailable(geo)) {
                showTip(geo.getName() + "不在服务范围内");
            } else {
                Intent intent = new Intent(this, DistrictActivity.class);
                intent.putExtra(GEO_EXTRA_KEY, geo);
                intent.putExtra(ENTER_FROM_EXTRA_KEY, enterFrom);
                startActivityForResult(intent, REQUEST_CODE_DISTRICT);
                // The entry animation slides up, matching the downward exit applied in
                // onBackPressed.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
            }
        }
    }

    private boolean isModeSix() {
        return enterFrom == FROM_MODE_SIX;
    }

    private boolean isModeSeven() {
        return enterFrom == FROM_MODE_SEVEN;
    }

    /**
     * 初始化包含历史记录的Header参数
     */
    private void initLocationHeaderWithHistory() {
        // Builds the header for modes other than six and seven, and fills the letter strip with
        // one label per visible section followed by the city letters.
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.city_book_header, null);
        // 定位信息
        locationHeaderView = headerView.findViewById(R.id.inc_location);
        locationLabelText = (TextView) locationHeaderView.findViewById(R.id.tv_content);
        locationContentText = (TextView) headerView.findViewById(R.id.inc_locationContent)
                .findViewById(R.id.tv_content);
        locationLabelText.setText(R.string.choose_city_locating_label);
        locationContentText.setText(R.string.choose_city_locating);
        // Tapping the located address depends on locationState, so it does nothing until the first
        // location result arrives.
        bindLocationClick(locationContentText);

        // Section labels are added in the order the sections appear; onTouchingLetterChanged sends
        // any of them to the top of the list.
        List<String> headersHeader = new ArrayList<>();
        headersHeader.add("当前");

        // 初始化常用Address信息
        List<Address> commAddresses = FavoriteAddressManager.getFavoriteAddress();
        if (commAddresses != null && commAddresses.size() > 0 && enterFrom == FROM_BOOK_NURSE) {
            commAddresses = AddressManager.filterCityList(getActivity(), commAddresses);
            if(commAddresses != null && !commAddresses.isEmpty()) {
                headersHeader.add("常用");
                commAddressView = headerView.findViewById(R.id.inc_commAddress);
                commAddressView.setVisibility(View.VISIBLE);
                TextView textView = (TextView) commAddressView.findViewById(R.id.tv_content);
                textView.setText(R.string.choose_city_comm_address);
                commAddressContainer = (ViewGroup) headerView.findViewById(R.id.ll_commAddress);
                commAddressContainer.setVisibility(View.VISIBLE);
                for (final Address commAddress : commAddresses) {
                    // Each row shows city, district and street joined without separators. Its
                    // click goes through onAddressSelected, which checks service coverage again in
                    // FROM_BOOK_NURSE mode.
                    View view = inflater.inflate(R.layout.group_child_item, null);
                    TextView contentText = (TextView) view.findViewById(R.id.tv_content);
                    contentText.setText(commAddress.getCityName()
                            + commAddress.getDistrictName() + commAddress.getAddress());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddressSelected(commAddress);
                        }
                    });
                    commAddressContainer.addView(view);
                }
            }
        }

        // 初始化本地Address Record信息
        List<Address> historyAddresses = getHistoryAddresses();
        if (historyAddresses != null && !historyAddresses.isEmpty()) {
            headersHeader.add("历史");
            historyView = headerView.findViewById(R.id.inc_history);
            historyView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) historyView.findViewById(R.id.tv_content);
            textView.setText(R.string.choose_city_history);
            ViewGroup viewGroup = (ViewGroup) headerView.findViewById(R.id.ll_history);
            viewGroup.setVisibility(View.VISIBLE);
            for (final Address address : historyAddresses) {
                View view = inflater.inflate(R.layout.group_child_item, null);
                TextView contentText = (TextView) view.findViewById(R.id.tv_content);
                contentText.setText(address.getCityName()
                        + address.getDistrictName() + address.getAddress());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddressSelected(address);
                    }
                });
                viewGroup.addView(view);
            }
        }

        // Example: with no favourites but some history, the strip reads 当前, 历史, then the city
        // letters.
        Collections.addAll(headersHeader, AppConstants.CITY_LETTERS);
        String[] stringsHeader = headersHeader.toArray(new String[headersHeader.size()]);
        letterListView.setLetterArray(stringsHeader);
        cityListView.addHeaderView(headerView);
    }

    /**
     * 初始化上门服务城市
     */
    private void initLocationHeaderOpenService() {
        // The saved location is read first because it drives both the current-city label and
        // getCityRecordGeos, which drops the record that matches it.
        localLocationGeo = GeoManager.getLocalLocationCity(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.city_location_header, null);
        currentCityText = (TextView) headerView.findViewById(R.id.tv_currentCity);
        if(localLocationGeo != null){
            currentCityText.setText(getString(R.string.choose_city_current_city, localLocationGeo.getName()));;
        } else {
            // Without a saved location the label shows the "locating" text until
            // updateLocationInfo replaces it with the located city.
            currentCityText.setText(getString(R.string.choose_city_current_city, getString(R.string.choose_city_locating)));
        }
        labelHistoryView = headerView.findViewById(R.id.tv_labelHistory);
        contentHistoryView = headerView.findViewById(R.id.ll_contentHistory);
        citiesGridView = (GridView) headerView.findViewById(R.id.gv_cities);
        locationItemView = headerView.findViewById(R.id.inc_location);
        recordOneView = headerView.findViewById(R.id.inc_recordOne);
        recordTwoView = headerView.findViewById(R.id.inc_recordTwo);
        locationCityText = (TextView) locationItemView.findViewById(R.id.tv_cityName);
        recordOneText = (TextView) recordOneView.findViewById(R.id.tv_cityName);
        recordTwoText = (TextView) recordTwoView.findViewById(R.id.tv_cityName);

        bindLocationClick(locationCityText);

        // 重设LetterListView数组
        List<String> headersHeader = new ArrayList<>();
        headersHeader.add("当前");
        headersHeader.add("定位");
        headersHeader.add("上门");
        Collections.addAll(headersHeader, AppConstants.CITY_LETTERS);
        String[] stringsHeader = headersHeader.toArray(new String[headersHeader.size()]);
        letterListView.setLetterArray(stringsHeader);

        // Header绑定记录的数据
        recordGeos = getCityRecordGeos();
        if (recordGeos != null && !recordGeos.isEmpty()) {
            final int size = recordGeos.size();
            if (size == 1) {
                Geo geo = recordGeos.get(0);
                recordOneView.setVisibility(View.VISIBLE);
                recordOneText.setText(geo.getName());
                bindGeoClick(recordOneView, geo);
            } else {
                Geo firstGeo = recordGeos.get(0);
                Geo secondGeo = recordGeos.get(1);
                recordOneView.setVisibility(View.VISIBLE);
                recordTwoView.setVisibility(View.VISIBLE);
                recordOneText.setText(firstGeo.getName());
                recordTwoText.setText(secondGeo.getName());
                bindGeoClick(recordOneView, firstGeo);
                bindGeoClick(recordTwoView, secondGeo);
            }
        } else {
            recordOneView.setVisibility(View.INVISIBLE);
            recordTwoView.setVisibility(View.INVISIBLE);
        }

        // 上门服务Gridview数据绑定
        openServiceAdapter = new OpenServiceCityAdapter(this);
        // The grid reads from openServiceCities, the same list given to the adapter, so click
        // positions index it directly. Mode seven returns the city; mode six saves it as the
        // location.
        openServiceCities = GeoManager.getOpenServiceCity(this);
        openServiceAdapter.setData(openServiceCities);
        citiesGridView.setAdapter(openServiceAdapter);
        citiesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Geo geo = openServiceCities.get(position);
                if(isModeSeven()) {
                    returnGeoResult(geo);
                } else {
                    saveLocationAndFinish(geo);
                }
            }
        });

        cityListView.addHeaderView(headerView);
    }

    /**
     * FROM_BOOK_NURSE passes a different constant to GeoLoader than every other mode. The loader
     * reports back to this activity through onBegin, onSuccess and onFailed.
     */
    private void initGeoLoader() {
        if (enterFrom == FROM_BOOK_NURSE) {
            geoLoader = new GeoLoader(this, 11, this);
        } else {
            geoLoader = new GeoLoader(this, 10, this);
        }
    }

    /**
     * Binds a recent-city slot. A view keeps a single click listener, so rebinding in
     * updateRecordsAfterLocate replaces the earlier target.
     */
    private void bindGeoClick(View view, final Geo geo) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isModeSeven()) {
                    returnGeoResult(geo);
                } else {
                    saveLocationAndFinish(geo);
                }
            }
        });
    }

    private void bindLocationClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // locationState starts at 0, which falls into default, so clicks before the first
                // result do nothing. On success, modes six and seven use locatedGeo and the others
                // use locationAddress; if the needed value is null, a toast is shown. After a
                // failure, a click retries location.
                switch(locationState) {
                    case LOCATION_SUCCESS_STATE:
                        if(isModeSix() || isModeSeven()) {
                            if (locatedGeo != null) {
                                if(isModeSeven()) {
                                    returnGeoResult(locatedGeo);
                                } else {
                                    saveLocationAndFinish(locatedGeo);
                                }
                            } else {
                                Toast.makeText(getActivity(), "当前定位城市无法识别", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (locationAddress != null) {
                                onAddressSelected(locationAddress);
                            } else {
                                Toast.makeText(getActivity(), "当前定位城市或区域无法识别", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case LOCATION_FAILED_STATE:
                        startLocation();
                        break;
                    case LOCATION_UNSUPPORTED_STATE:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks only when permissions are missing. The listener registered here calls startLocation
     * again from onPermissionGranted, while onPermissionDeny does nothing.
     */
    private void requestLocationPermission() {
        if (!PermissionUtils.hasLocationPermissions(this)) {
            addPemissionRequest(17, PermissionUtils.LOCATION_PERMISSIONS);
            setOnPermissionListener(this);
            PermissionUtils.requestLocationPermissions(this);
        }
    }

    private void onAddressSelected(Address address) {
        // The address goes out twice: as a broadcast with action GEO_TO_BOOKNURSE_ACTION, and as
        // this activity's result. In FROM_BOOK_NURSE mode, an address whose city or district is
        // not served stops with a tip instead.
        if (enterFrom == FROM_BOOK_NURSE && !isAddressAvailable(address)) {
            showTip("该城市区域不在服务范围内");
        } else {
            Intent intent = new Intent();
            intent.putExtra(GEO_EXTRA_KEY, address);
            intent.setAction("GEO_TO_BOOKNURSE_ACTION");
            sendBroadcast(intent);

            Intent intent2 = new Intent();
            intent2.putExtra(GEO_EXTRA_KEY, address);
            setResult(RESULT_OK, intent2);
            onBackPressed();
        }
    }

    /**
     * 保存定位信息并返回
     * @param geo 定位省市区对象
     */
    private void saveLocationAndFinish(Geo geo) {
        // Stores the city through LocationManager and adds its id to the city records that
        // getCityRecordGeos reads later. No result intent is set, so the caller gets the default
        // cancelled result code.
        LocationManager.getInstance(getActivity()).saveLocation(geo);
        AddressRecordManager.addCityRecord(String.valueOf(geo.getId()));
        onBackPressed();
    }

    private List<Address> getHistoryAddresses() {
        // Outside FROM_BOOK_NURSE mode the stored list is returned unfiltered, and it may be null.
        List<Address> records = AddressRecordManager.getLocalAddressList();
        if (records != null && records.size() > 0 && enterFrom == FROM_BOOK_NURSE) {
            records = AddressManager.filterCityList(getActivity(), records);
        }
        return records;
    }

    private List<Geo> getCityRecordGeos() {
        // Turns stored id strings into Geo rows, skipping the saved location city so it is not
        // listed twice. Example: ids "5" and "7" with a saved location of id 5 give only the Geo
        // for 7. Ids with no row are dropped. A string that is not a number throws; the catch ends
        // the loop and the Geos found so far are returned.
        List<String> ids = AddressRecordManager.getCityRecord();
        if (ids == null) {
            return null;
        }
        // -1 stands for "no saved location", so no id is skipped.
        int locationId = -1;
        if (localLocationGeo != null) {
            locationId = localLocationGeo.getId();
        }
        List<Geo> results = new ArrayList<>();
        GeoDAO dao = new GeoDAO(this);
        try {
            for (String string : ids) {
                int id = Integer.valueOf(string);
                if(id == locationId) {
                    continue;
                }
                Geo geo = dao.findById(id);
                if (geo != null) {
                    results.add(geo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    private List<Geo> searchGeos(String key) {
        GeoDAO dao = new GeoDAO(this);
        List<Geo> result = null;
        // FROM_BOOK_NURSE searches only open-service cities; other modes use findByCityName with
        // its flag set.
        if (enterFrom == FROM_BOOK_NURSE) {
            result = dao.findOpenServiceCity(key);
        } else {
            result = dao.findByCityName(key, true);
        }
        return result;
    }

    private void performSearch(String key) {
        searchResults = searchGeos(key);
        searchAdapter.setKey(key);
        searchAdapter.setData(searchResults);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows either the search results or the city content, never both. The visibility checks skip
     * setVisibility calls that would change nothing.
     */
    private void setSearchListVisible(boolean show) {
        if (show) {
            if (searchListView.getVisibility() != View.VISIBLE) {
                searchListView.setVisibility(View.VISIBLE);
            }
            if (cityContentView.getVisibility() != View.GONE) {
                cityContentView.setVisibility(View.GONE);
            }
        } else {
            if (searchListView.getVisibility() != View.GONE) {
                searchListView.setVisibility(View.GONE);
            }
            if (cityContentView.getVisibility() != View.VISIBLE) {
                cityContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The clear button is visible only while the trimmed query is non-empty.
     */
    private void setClearButtonVisible(boolean show) {
        if (show) {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearButton.getVisibility() != View.GONE) {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    private void clearSearchText() {
        searchEditText.setText("");
    }

    /**
     * The permission request and the start of locating happen in the same call, so locating starts
     * before the user answers the request; granting the permission runs this method again.
     */
    private void startLocation() {
        requestLocationPermission();
        LocationManager.getInstance(getActivity()).startLocate(this);
        // Resets the header to the locating text. Which TextView exists depends on the header that
        // initViews built for the mode.
        if (isModeSix() || isModeSeven()) {
            locationCityText.setText(R.string.choose_city_locating);
        } else {
            locationContentText.setText(R.string.choose_city_locating);
        }
    }

    /**
     * Runs on the handler's thread and stores the state that bindLocationClick reads. Success
     * changes the text only when the matching result exists: locatedGeo in modes six and seven,
     * locationAddress otherwise. Failure and unsupported replace the text with a message.
     */
    public void updateLocationInfo(int state) {
        locationState = state;
        if (isModeSix() || isModeSeven()) {
            if (locatedGeo != null && state == LOCATION_SUCCESS_STATE) {

                // A saved location keeps priority for the current-city label; the located city
                // fills it only when nothing was saved.
                if(localLocationGeo == null) {
                    currentCityText.setText(getString(R.string.choose_city_current_city, locatedGeo.getName()));
                }

                locationCityText.setText(locatedGeo.getName());
                showLocationIcon(locationCityText);
            } else if (state == LOCATION_FAILED_STATE) {
                locationCityText.setText("定位失败，点击重试");
            } else if (state == LOCATION_UNSUPPORTED_STATE) {
                locationCityText.setText("当前定位城市或区域暂不支持服务");
            }
        } else {
            if (locationAddress != null && state == LOCATION_SUCCESS_STATE) {
                locationContentText.setText(locationAddress.getCityName()
                        + locationAddress.getDistrictName() + locationAddress.getAddress());
                showLocationIcon(locationLabelText);
            } else if (state == LOCATION_FAILED_STATE) {
                locationContentText.setText("定位失败，点击重试");
            } else if (state == LOCATION_UNSUPPORTED_STATE) {
                locationContentText.setText("当前定位城市或区域暂不支持服务");
            }
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first. The padding is 5dp converted to pixels.
     */
    private void showLocationIcon(TextView locationText) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_location);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        locationText.setCompoundDrawablePadding(DensityUtils.dip2px(this, 5.0F));
        locationText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * A null list from AddressManager means no restriction, so every city passes. Otherwise the
     * city's id, compared as a string, must be in the list.
     */
    private boolean isGeoAvailable(Geo geo) {
        List<String> ids = AddressManager.getAvailableCities(getActivity());
        if (ids == null) {
            return true;
        }
        for (String id : ids) {
            if (id.equals(String.valueOf(geo.getId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that the city id is in the available list and that GeoManager finds an open-service
     * location for the address's district within that city. With no list, only the district lookup
     * decides. With a list, a city missing from it fails whatever the lookup returns.
     */
    protected boolean isAddressAvailable(Address address) {
        List<String> ids = AddressManager.getAvailableCities(getActivity());
        Geo geo = GeoManager.getGeoById(this, address.getCityId());
        Geo finalGeo = GeoManager.searchOpenSeviceLocationFromCityGeo(geo, address.getDistrictName());
        if (ids == null) {
            return finalGeo != null;
        }
        for (String id : ids) {
            if (id.equals(String.valueOf(address.getCityId()))) {
                return finalGeo != null;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Address returned by DistrictActivity is passed on unchanged to this activity's
        // caller, and the picker closes.
        if (requestCode == REQUEST_CODE_DISTRICT && resultCode == RESULT_OK) {
            Address result = (Address) data.getSerializableExtra(GEO_EXTRA_KEY);
            Intent intent = new Intent();
            intent.putExtra(GEO_EXTRA_KEY, result);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the shared LocationManager instance before the activity is torn down.
        LocationManager.getInstance(getActivity()).destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Every close in this class goes through here, so all of them get the slide-down exit
        // animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    @Override
    public void onLocationSuccess(LocationInfo info) {
        // Locating stops on the first result; a retry goes through startLocation again.
        LocationManager.getInstance(getActivity()).stopLocate();

        String provinceName = info.getProvince();
        String cityName = info.getCity();
        String districtName = info.getDistrict();

        GeoDAO dao = new GeoDAO(getActivity());
        // Modes six and seven match by city name alone. The message is posted even when no Geo
        // matches, which leaves locatedGeo null, so the header keeps its text and a click shows
        // the "cannot identify" toast.
        if(isModeSix() || isModeSeven()) {
            locatedGeo = dao.findByCityName(cityName);
            // Before the header updates, a recent-city slot that repeats the located city is
            // hidden or shifted.
            updateRecordsAfterLocate();
            handler.sendEmptyMessage(MSG_LOCATION_SUCCESS);

        } else {
            locationAddress = new Address();
            Geo provinceGeo = null;
            Geo cityGeo = null;
            Geo districtGeo = null;
            // Other modes resolve the place one level at a time: province, then the city under it,
            // then the district under that city. FROM_BOOK_NURSE limits every level to
            // open-service entries. A missing level stops the lookup of the levels below it.
            if (enterFrom == FROM_BOOK_NURSE) {
                provinceGeo = dao.findByNameWithOpenService(null, provinceName);
                if (provinceGeo != null) {
                    cityGeo = dao.findByNameWithOpenService(provinceGeo.getId(), cityName);
                    if (cityGeo != null) {
                        cityGeo.setParent(provinceGeo);
                        districtGeo = dao.findByNameWithOpenService(cityGeo.getId(), districtName);
                    }
                }
            } else {
                provinceGeo = dao.findByName(null, provinceName);
                if (provinceGeo != null) {
                    cityGeo = dao.findByName(provinceGeo.getId(), cityName);
                    if (cityGeo != null) {
                        cityGeo.setParent(provinceGeo);
                        districtGeo = dao.findByName(cityGeo.getId(), districtName);
                        if (districtGeo != null) {
                            districtGeo.setParent(cityGeo);
                        }
                    }
                }
            }

            // locatedGeo holds the city even when no district matched. locationAddress is filled,
            // and the success message posted, only when both city and district were found;
            // otherwise nothing is posted and the header keeps its locating text.
            locatedGeo = cityGeo;
            if (cityGeo != null && districtGeo != null) {
                locationAddress = new Address();
                locationAddress.setProvinceId(cityGeo.getParent().getId());
                locationAddress.setProvinceName(cityGeo.getParent().getName());
                locationAddress.setCityId(cityGeo.getId());
                locationAddress.setCityName(cityGeo.getName());
                locationAddress.setDistrictId(districtGeo.getId());
                locationAddress.setDistrictName(districtGeo.getName());

                // Example: the address "AB区C路1号" with district "B区" gives lastIndexOf 1, so the
                // kept text starts at index 3 and reads "C路1号". If the district does not occur,
                // the whole address is kept.
                String address = info.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    // 只保留区县之后的详细地址
                    int position = address.lastIndexOf(info.getDistrict());
                    if (position != -1) {
                        address = address.substring(position + info.getDistrict().length());
                    }
                    locationAddress.setAddress(address);
                }

                handler.sendEmptyMessage(MSG_LOCATION_SUCCESS);
            }
        }
    }

    /**
     * 定位完成后，隐藏与定位城市重复的历史记录
     */
    private void updateRecordsAfterLocate() {
        // Example with records A and B: locating A moves B into slot one and hides slot two, and
        // locating B hides slot two. With only record A, locating A hides slot one. Hidden slots
        // use INVISIBLE and keep their space.
        if(locatedGeo != null && recordGeos != null && !recordGeos.isEmpty()) {
            int size = recordGeos.size();
            if(size == 1) {
                Geo geo0 = recordGeos.get(0);
                int id0 = geo0.getId();
                if(locatedGeo.getId() == id0) {
                    recordOneView.setVisibility(View.INVISIBLE);
                }
            } else if(size >= 2) {
                Geo geo0 = recordGeos.get(0);
                Geo geo1 = recordGeos.get(1);
                int id0 = geo0.getId();
                int id1 = geo1.getId();
                if(locatedGeo.getId() == id0) {
                    recordOneText.setText(geo1.getName());
                    bindGeoClick(recordOneView, geo1);
                    recordTwoView.setVisibility(View.INVISIBLE);
                } else if(locatedGeo.getId() == id1){
                    recordTwoView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onLocationFailed(int errorCode) {
        // Failure also goes through the handler, where updateLocationInfo shows the retry text and
        // sets the state that lets a click call startLocation.
        LocationManager.getInstance(getActivity()).stopLocate();
        handler.sendEmptyMessage(MSG_LOCATION_FAILED);
    }

    @Override
    public void onHandleSuccess() {
        closeLoading();
        handler.sendEmptyMessage(MSG_HANDLE_SUCCESS);
    }

    @Override
    public void onHandleFailed() {
        closeLoading();
        // The message text travels in obj and is cast back to String in CityHandler.
        Message message = handler.obtainMessage(MSG_HANDLE_FAILED);
        message.obj = "同步城市数据失败，请检查网络是否正常";
        handler.sendMessage(message);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Touches are ignored until the loader has delivered groups.
        if(geoGroups == null) {
            return;
        }
        if(citiesGridView != null) {
            GoLog.e("测试高度", "实际高度：" + citiesGridView.getMeasuredHeight());
        }

        // Any section label scrolls to position 0, one pixel from the top, where the header view
        // sits.
        if(headerView != null && (s.equals("当前") || s.equals("定位") || s.equals("上门") || s.equals("常用") || s.equals("历史"))){
            cityListView.setSelectionFromTop(0, 1);
            return;
        }
        // City letters are matched against group titles. The packed group position is converted to
        // a flat position, which counts the header view, before scrolling. A letter with no group
        // does nothing.
        for (int i = 0; i < geoGroups.size(); i++) {
            if (geoGroups.get(i).title.equals(s)) {
                long position = ExpandableListView.getPackedPositionForGroup(i);
                int index = cityListView.getFlatListPosition(position);
                cityListView.setSelection(index);
                break;
            }
        }
    }

    @Override
    public void onBegin() {
        // Shows the same loading indicator used during the sync; onSuccess or onFailed closes it.
        showLoading();
    }

    @Override
    public void onSuccess() {
        // In FROM_BOOK_NURSE mode each group's cities are narrowed by
        // AddressManager.filterGeoList, and a group left empty is removed through the iterator so
        // the list can be edited during the loop. Example: a group of three cities with one
        // serviceable city keeps just that one.
        geoGroups = geoLoader.getGeoGroupItemList();
        if (enterFrom == FROM_BOOK_NURSE && geoGroups != null) {
            Iterator<GeoGroup> iterator = geoGroups.iterator();
            while (iterator.hasNext()) {
                GeoGroup group = iterator.next();
                List<Geo> geos = AddressManager.filterGeoList(this, group.geos);
                if (geos == null || geos.size() == 0) {
                    iterator.remove();
                } else {
                    group.geos = geos;
                }
            }
        }
        // The toast for an empty result is worded by mode. Both branches close the loading
        // indicator.
        if(geoGroups == null || geoGroups.size() == 0) {
            closeLoading();
            if(enterFrom == FROM_BOOK_NURSE) {
                ToastUtils.showNewToast(this, "当前无可服务的城市信息！请检查已选检测人套餐是否在可服务范围内！");
            } else {
                ToastUtils.showNewToast(this, "当前无可服务的城市信息");
            }
        } else {
            // Expanding every group after notifyDataSetChanged shows all cities at once. initViews
            // consumes group clicks, so the groups stay expanded.
            groupAdapter.setData(geoGroups);
            groupAdapter.notifyDataSetChanged();
            // 展开所有Group子项
            for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                cityListView.expandGroup(i);
            }
            closeLoading();
        }
    }

    @Override
    public void onFailed() {
        closeLoading();
        // A loader failure leaves the list empty and only shows a toast.
        Toast.makeText(this, "读取数据失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTouchUp() {
        // 什么都不做
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // A granted permission restarts location, which also resets the header to the locating
        // text.
        startLocation();
    }

    @Override
    public void onPermissionDeny(int requestCode) {
        // 什么都不做
    }

    /**
     * UI线程内部的Handler处理器（弱引用），处理UI更新
     */
    public static class CityHandler extends Handler {
        private final WeakReference<CityActivity> activityRef;

        public CityHandler(CityActivity activity) {
            activityRef = new WeakReference<CityActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is held weakly so queued messages do not keep a closed screen alive; a
            // message that arrives after it is collected is dropped.
            if(activityRef == null || activityRef.get() == null) {
                return;
            }
            final CityActivity activity = activityRef.get();
            // Each message code maps to one action. Location codes become the state values that
            // updateLocationInfo stores, and MSG_HANDLE_SUCCESS builds the screen after a sync.
            switch (msg.what) {
                case MSG_HANDLE_FAILED:
                    String error = (String)msg.obj;
                    activity.showTip(error);
                    break;
                case MSG_HANDLE_SUCCESS:
                    activity.initData();
                    break;
                case MSG_LOCATION_FAILED:
                    activity.updateLocationInfo(LOCATION_FAILED_STATE);
                    break;
                case MSG_LOCATION_SUCCESS:
                    activity.updateLocationInfo(LOCATION_SUCCESS_STATE);
                    break;
                case MSG_LOCATION_UNSUPPORTED:
                    activity.updateLocationInfo(LOCATION_UNSUPPORTED_STATE);
                    break;
                default:
                    break;
            }
        }
    }

}
