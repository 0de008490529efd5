/*
 * Shows a paged list of doctors from a search request, filtered by a department and an area chosen
 * in two drop-down pickers. Without a logged-in user it opens the login screen and finishes.
 * Otherwise it fills the department picker from a network request and the area picker from local
 * province data. A filter change, a pull-to-refresh or the local update broadcast each clear the
 * adapter's list, reset page to 1 and call loadDoctors. requestDidSuccessful then appends the
 * results and advances page. Load-more is turned on only when a full page of pageSize doctors
 * comes back, so the shared page, departmentFilter and areaFilter fields decide every request.
 */
package cn.bratevel.gohealth.module.mine.contacts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.contants.ApiConstants;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.DepartmentPicker;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.GeoPicker;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.OfficeApi;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Office;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.DoctorResponse;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.ADAddress;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.Geo;
import com.obsarix.persistent.po.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnetor.views.DropDownMenu;
import com.zalnetor.views.RoundedLocalImageView;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchDoctorActivity extends BaseActivity implements View.OnClickListener,
        HttpRequest.RequestCallback {
        //内部类声明
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter already admits only this action; this check ignores anything else.
            if (!intent.getAction().equals(ACTION_UPDATE_DOCTOR_LIST)) {
                return;
            }
            if (adapter != null && adapter.getList() != null && !adapter.isEmpty()) {
                page = 1;
                // Results are appended on success, so the list has to be emptied first or old
                // doctors would stay above the new ones.
                adapter.getList().clear();// 加载之前，把list中的医生清除掉
                adapter.notifyDataSetChanged();// 同上
                // The literal 20 matches pageSize.
                loadDoctors(page, 20, departmentFilter, areaFilter, null);
            }
        }
    }

    /**
     * Used both as the request limit and as the threshold that decides whether more pages may
     * exist.
     */
    private final int pageSize = 20;
    private DropDownMenu dropDownMenu;
    /* 下拉菜单的标签标题 */
    private String[] tabTitles = new String[] { "科室选择", "全部地区" };
    private List<View> dropDownViews = new ArrayList<View>();

    private View searchButton;
    private XListView listView;
    private DoctorAdapter adapter;
    /**
     * The next page to request. It is reset to 1 for every new search and raised by one after each
     * successful page.
     */
    private int page = 1;//页面
    public UpdateReceiver receiver;
    /**
     * Action of the local broadcast that makes the list reload.
     */
    public static final String ACTION_UPDATE_DOCTOR_LIST = "abo_action_update_searchdoctor_list";

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_search_doctor);
        setMiddleText(R.string.title_search_doctor);
        User user = GoHealthApplication.getInstance().getCurrentUser();
        // The check runs before any views or the receiver are set up, so an early return leaves
        // receiver null.
        if (user == null || TextUtils.isEmpty(user.getId())) {
            Navigator.toLoginActiviy(getActivity(), false);
            finish();
            return;
        }

        initViews();

        // The department picker gets data only if this asynchronous request succeeds.
        addRequest(requestOffices());
        loadProvinces();
        registerUpdateReceiver();
        listView.autoRefresh();
    }

    //用于更新列表的广播,监听并处理
    private void registerUpdateReceiver() {
        this.receiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_DOCTOR_LIST);//只接收更新列表的广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,intentFilter);//注册广播监听
    }

    @Override
    protected void onDestroy() {//销毁时动作
        super.onDestroy();
        // receiver is still null when onCreate returned early for a missing user.
        if(receiver != null)//用于更新的广播
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);//解除绑定
            
    }

    //加载省信息
    private void loadProvinces() {
        ArrayList<Geo> geos = new ArrayList<Geo>();// 存储地区信息
        geos.addAll(GeoManager.getProvinceGeo(getActivity(), 1));// 省的信息加入地区信息中
        // The province list, copied into a new ArrayList, becomes the top level of the area
        // picker.
        geoPicker.setGeoData(geos);
    }
	//请求科室信息
    private HttpRequest requestOffices() {
        return OfficeApi.getOffices(getActivity(), new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {

            }

            @Override
            public void requestDidSuccessful(Response response) {
                try {
                    // The "offices" array is re-serialized and parsed with a TypeToken so that
                    // Gson keeps the Office element type of the list.
                    String str = response.getResult().getString("offices").toString();
                    Gson gson = new Gson();
                    ArrayList<Office> officeList = gson.fromJson(str,
                            new TypeToken<ArrayList<Office>>() {
                            }.getType());
                    // An empty or missing office list only shows a toast, and the picker keeps no
                    // data.
                    if (officeList != null && officeList.size() > 0) {
                        departmentPicker.setDepartmentData(officeList);
                    } else {
                        ToastUtils.showNewToast(getActivity(), "未获取到数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestDidError(Response response) {

            }
        });
    }

    //载入医生信息
    private void loadDoctors(int page, int limit, String depart, String area, String keys) {
        // page and limit are always sent; office, address and q are added only when non-empty. For
        // example, page 2 with the department filter "A.B" sends page=2, limit=20 and office=A.B.
        Map<String, Object> params = new HashMap<String, Object>();// 声明一个Map集合

        params.put("page", page);
        params.put("limit", limit);
         //放入相应的值
        if (!TextUtils.isEmpty(depart)) {//部门名非空
            params.put("office", depart);
        }
        if (!TextUtils.isEmpty(area)) {//地区名非空
            params.put("address", area);
        }

        if (!TextUtils.isEmpty(keys)) {//医生名字非空
            params.put("q", keys);
        }
        listView.showRefreshLoading();
        // The request is tagged with id 0 and SEARCH_DOCTORS so the callbacks can tell it apart
        // with matchAPI.
        startRequest(0, params, ApiConstants.SEARCH_DOCTORS);//开始请求
    }

    private void initViews() {
        searchButton = findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(this);// 给搜索按钮添加监听
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

        //初始化科室选择视图
        departmentPicker = new DepartmentPicker(this, new DepartmentPicker.DepartmentSelectListener() {
        	//选择部门后执行，输出科室选择后的列表
            @Override
            public void OnSelect(ArrayList<Office> office, int firstIndex, int secondIndex) {
                // A null list means the "no limit" choice was picked; the empty filter is then
                // left out of the request.
                if (office == null) {
                    dropDownMenu.setTabText("科室不限");
                    departmentFilter = "";
                } else {
                    // The tab joins department and sub-department with "-", while the filter joins
                    // them with ".". For example, "Dep" and "Sub" give the tab "Dep-Sub" and the
                    // filter "Dep.Sub".
                    dropDownMenu.setTabText(office.get(firstIndex).getDep() + "-"
                            + office.get(firstIndex).getSubdep().get(secondIndex));
                    departmentFilter = office.get(firstIndex).getDep() + "."
                            + office.get(firstIndex).getSubdep().get(secondIndex);
                }
                adapter.getList().clear();// 当筛选部门后，把当前的医生数据就清除掉
                adapter.notifyDataSetChanged();
                page = 1;
                loadDoctors(page, pageSize, departmentFilter, areaFilter, null);// 每次筛选条件发生改变，都需要加载医生数据
                dropDownMenu.closeMenu();// 关闭下拉框
            }
        });
        //初始化地址选择视图
        geoPicker = new GeoPicker(getActivity(), new GeoPicker.GeoSelectListener() {
          //选择地址后执行，输出地址选择后的列表
            @Override
            public void OnSelect(ArrayList<Geo> geos, int firstIndex, int secondIndex,
                    int thirdIndex) {
                String areaText = "地区不限";
                if (geos == null) {
                    // A null filter is dropped from the request, just like an empty one.
                    areaFilter = null;
                } else {// 如果选择了县（区）
                    Geo g1 = geos.get(firstIndex);
                    // Child collections are copied into lists so the picker's indexes can select
                    // province, then city, then district.
                    Geo g2 = new ArrayList<Geo>(g1.getGeoChilds()).get(secondIndex);
                    Geo g3 = new ArrayList<Geo>(g2.getGeoChilds()).get(thirdIndex);
                    areaText = g1.getName() + "-" + g2.getName() + "-" + g3.getName();//地址拼接

                    ADAddress address = new ADAddress();
                    address.setProvinceId(g1.getId());
                    address.setProvinceName(g1.getName());
                    address.setCityId(g2.getId());
                    address.setCityName(g2.getName());
                    address.setDistrictId(g3.getId());
                    address.setDistrictName(g3.getName());
                    // The area filter is sent as the JSON of an ADAddress that holds the province,
                    // city and district ids and names.
                    areaFilter = JsonUtils.toJSONString(address);
                }
                dropDownMenu.setTabText(areaText);// 标题设定成选择的地区
                dropDownMenu.closeMenu();// 关闭下拉框
                adapter.getList().clear();// 每次筛选条件发生改变，都需要先清空数据
                adapter.notifyDataSetChanged();
                page = 1;
                loadDoctors(page, pageSize, departmentFilter, areaFilter, null);// 每次筛选条件发生改变，都需要加载数据
            }
        });

        /** 科室筛选视图 */
        View dropDownView = departmentPicker.getView();
        /** 地区筛选视图 */
        View geoView = geoPicker.getView();
        dropDownViews.add(dropDownView);
        dropDownViews.add(geoView);

        // init XListView
        listView = new XListView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new DoctorAdapter(new ArrayList<ADContact>());
        listView.setAdapter(adapter);
        stopLoading();//关加载动画
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);//关闭上拉加载
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                adapter.getList().clear();//清空数据列表
                adapter.notifyDataSetChanged();
                page = 1;
                loadDoctors(page, pageSize, departmentFilter, areaFilter, null);
            }

            @Override
            public void onLoadMore() {
                // No reset here: page already points at the page after the last successful one.
                loadDoctors(page, pageSize, departmentFilter, areaFilter, null);
            }
        });

        // init DropDownMenu
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), dropDownViews, listView);
    }

    /** 搜索条件置空 */
    protected void reload2(String query) {
        page = 1;
        departmentFilter = "";
        areaFilter = "";
        adapter.getList().clear();
        loadDoctors(page, pageSize, departmentFilter, areaFilter, null);
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private DepartmentPicker departmentPicker;
    /**科室筛选中查找字符串过滤器*/
    private String departmentFilter;
    private GeoPicker geoPicker;
    /**地址筛选中查找字符串过滤器*/
    private String areaFilter;

    @Override
    public void requestDidSuccessful(Response response) {
        // Runs for every response; only the doctor search is handled after it.
        stopLoading();
        if(response.matchAPI(0, ApiConstants.SEARCH_DOCTORS)){
        DoctorResponse doctorResponse = JsonUtils.fromJson(response.getResult()
                .toString(), DoctorResponse.class);
        // After a parse failure the adapter is still notified, so an empty list shows the "no
        // doctors" row.
        if (doctorResponse == null || doctorResponse.getDoctors() == null) {
            showTip("解析数据失败");
            adapter.notifyDataSetChanged();// 刷新列表
        } else {
            adapter.getList().addAll(doctorResponse.getDoctors());
            adapter.notifyDataSetChanged();
            // 如果获取的集合大小小于每次加载的个数，说明不能上拉加载了
            if (doctorResponse.getDoctors().size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            page += 1;// 当前页面加一
        }
        }
    }

    @Override
    public void requestDidError(Response response) {

        stopLoading();
        //检查登陆情况,没有登陆或无效登陆则返回到登陆页面
        if (response.matchAPI(0, ApiConstants.SEARCH_DOCTORS)
                && AccountManager.isLoginOvertime(getActivity(), response)) {
            Navigator.toLoginActiviy(getActivity(), false);
            finish();
            if (getActivity() != null) {
                showTip(response.getMsg());
            }
            return;
        }
        showTip(response.getMsg());
    }

    @Override
    public void requestDidStart() {

    }

    //医生列表适配器
    class DoctorAdapter extends BaseAdapter {
        /**
         * The activity fills and clears this same list through getList and then calls
         * notifyDataSetChanged.
         */
        ArrayList<ADContact> contacts;

        public ArrayList<ADContact> getList() {
            return contacts;
        }

        public void setList(ArrayList<ADContact> list) {
            this.contacts = list;
        }

        public DoctorAdapter(ArrayList<ADContact> doctors) {
            this.contacts = doctors;
        }

        @Override
        public int getCount() {
            // An empty list still counts one row so that the "no doctors" placeholder can be
            // drawn.
            return contacts.size() == 0 ? 1 : contacts.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (position == 0 && contacts.isEmpty()) {
                // The placeholder reuses the no-network layout, hides its header and sets its own
                // text and a height that fills the content area.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_layout_no_network, null);
                TextView errorTip = (TextView) convertView.findViewById(R.id.errorTip);
                // 去掉头部的那个返回按钮
                convertView.findViewById(R.id.Header).setVisibility(View.GONE);
                errorTip.setText("搜索不到医生！");
                int statusHeight = DensityUtils.getStatusHeight(getActivity());
                int headerHeight = (int) getActivity().getResources().getDimension(
                        R.dimen.header_bar_height);
                int contentHeight = getActivity().getWindowManager().getDefaultDisplay()
                        .getHeight()
                        - statusHeight - headerHeight;
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, contentHeight));
                return convertView;
            }
            DoctorViewHolder holder;
            // The placeholder has no tag, so it is never cast to a holder and a new item row is
            // inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_search_doctor_listview,
                        null);
                holder = new DoctorViewHolder();
                holder.avatarView = (RoundedLocalImageView) convertView.findViewById(R.id.img);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.jobUnitView = (TextView) convertView.findViewById(R.id.jobUnit);
                holder.levelView = (TextView) convertView.findViewById(R.id.level);
                holder.officeView = (TextView) convertView.findViewById(R.id.office);
                holder.profileView = (TextView) convertView.findViewById(R.id.profile);
                convertView.setTag(holder);
            } else {
                holder = (DoctorViewHolder) convertView.getTag();
            }
            ADContact doctor = contacts.get(position);
            holder.avatarView.setOval(true);
            holder.avatarView.setDefaultImageResId(R.drawable.common_ic_default_avatar);
            holder.avatarView.setErrorImageResId(R.drawable.common_ic_default_avatar);
            holder.avatarView.loadImage(doctor.getAvatar());
            holder.nameView.setText(doctor.getName());
            holder.jobUnitView.setText(doctor.getJobUnit());
            holder.levelView.setText(doctor.getLevelName());
            holder.officeView.setText(doctor.getOffice());
            holder.profileView.setText(doctor.getProfiles());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the doctor's detail screen and passes the tapped doctor together with
                    // the whole result list.
                    DoctorDetailActivity.actionDoctorDetail(getActivity(), contacts.get(position),
                            contacts);
                }
            });
            return convertView;
        }

        /**
         * 视图持有者
         */
        class DoctorViewHolder {
            RoundedLocalImageView avatarView;
            TextView nameView;
            TextView jobUnitView;
            TextView levelView;
            TextView officeView;
            TextView profileView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
    
    //Onclick点击事件
    @Override
	public void onClick(View view) {
		// Only the search button is handled; it opens the keyword search screen.
		switch (view.getId()) {
		case R.id.searchBtn:
			startActivity(new Intent(getActivity(), SearchDoctorByKeywordActivity.class));
			break;
		}
	}

}
