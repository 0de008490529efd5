/*
 * Lists the districts of the city passed under "GEO_KEY" and, when one is picked, builds an
 * Address of province, city and district. onCreate reloads the city from the database by id and,
 * for entry mode 2, keeps only child districts whose state is 1. The click handler broadcasts the
 * address, then, depending on "ENTER_FROM_KEY", either starts a booking screen or returns the
 * address as this activity's result.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.book.activity.BookMailActivity;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.im.common.activity.BuyDoctorProductActivity;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.GeoDAO;
import com.obsarix.persistent.po.Geo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择区域界面
 * 
 */
public class DistrictActivity extends BaseActivity {
	
	public static final int REQUEST_CODE_DISTRICT = 1;
	
	/**
	 * Defaults to 2 when the extra is missing, which turns on the state filter and routes to
	 * BookNurseActivity.
	 */
	private int enterFrom = 0;
	
	private List<Geo> districts;
	
	private Geo city;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_select_dirtrict);
		setMiddleText(R.string.choose_area_title);
		enterFrom = getIntent().getIntExtra("ENTER_FROM_KEY", 2);
		// The passed city is used only for its id; the database copy supplies the children and
		// parent.
		city = (Geo) getIntent().getSerializableExtra("GEO_KEY");
		if (city == null) {
			ToastUtils.showNewToast(this, "城市信息异常");
			// Goes back and returns so initViews never runs with a null city.
			onBackPressed();
			return;
		}
		GeoDAO geoDAO = new GeoDAO(getActivity());
		// 获取DB的geo对象
		city = geoDAO.findById(city.getId());
		if (city == null) {
			ToastUtils.showNewToast(this, "城市信息异常");
			onBackPressed();
			return;
		}
		// Mode 2 keeps only districts with state 1; other modes show every child. Example:
		// children with states 1, 0, 1 give two rows in mode 2 and three otherwise.
		if (enterFrom == 2) {
			districts = new ArrayList<Geo>();
			// clone开一个集合，不直接在Entity上操作
			List<Geo> clone = new ArrayList<Geo>(city.getGeoChilds());
			for (Geo geo : clone) {
				if (geo.getState() == 1) {
					districts.add(geo);
				}
			}
		} else {
			districts = new ArrayList<Geo>(city.getGeoChilds());
		}
		initViews();
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.city_name)).setText(city.getName());
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new GeoAdapter());
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header, so the row position indexes districts directly.
				Geo geo = districts.get(position);
				geo.setParent(city);
				Address address = new Address();
				Geo province = city.getParent();
				if (province != null) {
					// The province is looked up again by id; if the city has no parent or the
					// lookup returns null, the province fields stay unset.
					Geo target = GeoManager.getGeoById(getActivity(), province.getId());
					if (target != null) {
						address.setProvinceId(target.getId());
						address.setProvinceName(target.getName());
					}
				}
				address.setCityId(city.getId());
				address.setCityName(city.getName());
				address.setDistrictId(geo.getId());
				address.setDistrictName(geo.getName());
				
				// 将收集的地理信息，广播传递给预约护士
				Intent intent = new Intent();
				intent.putExtra("GEO_KEY", address);
				intent.setAction("GEO_TO_BOOKNURSE_ACTION");
				// The broadcast is sent in every mode, before any routing below.
				sendBroadcast(intent);

				// Modes 1, 2 and 4 start a screen with CLEAR_TOP and SINGLE_TOP, so an instance
				// already in the task is brought forward, the activities above it are closed and
				// it receives the intent through onNewIntent. Only mode 4 also puts the address in
				// the intent; modes 1 and 2 pass it only through the broadcast.
				if (enterFrom == 1) {
					Intent forward = new Intent(getActivity(), BookMailActivity.class);
					forward.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(forward);
				} else if (enterFrom == 2) {
					Intent forward = new Intent(getActivity(), BookNurseActivity.class);
					forward.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(forward);
				} else if (enterFrom == 3) {
					// Modes 3 and 5 return the address to the caller as the result and close this
					// screen; any other mode value does nothing after the broadcast.
					Intent data = new Intent();
					data.putExtra("GEO_KEY", address);
					setResult(RESULT_OK, data);
					onBackPressed();
				} else if (enterFrom == 4) {
					Intent forward = new Intent(getActivity(), BuyDoctorProductActivity.class);
					forward.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					forward.putExtra("GEO_KEY", address);
					startActivity(forward);
				} else if (enterFrom == 5) {
					Intent data = new Intent();
					data.putExtra("GEO_KEY", address);
					setResult(RESULT_OK, data);
					onBackPressed();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is applied after super.onBackPressed finishes the activity.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	class GeoAdapter extends BaseAdapter {
	
		@Override
		public int getCount() {
			return districts.size();
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a TextView built in code with 12dp padding on the left, top and bottom,
			// created only when no recycled view is given.
			if (convertView == null) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView tv = new TextView(getActivity());
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				tv.setPadding(DensityUtils.dip2px(getActivity(), 12.0F),
						DensityUtils.dip2px(getActivity(), 12.0F), 0,
						DensityUtils.dip2px(getActivity(), 12.0F));
				tv.setBackgroundResource(R.drawable.main_top_nav_selector);
				convertView = tv;
			}
			TextView tv = (TextView) convertView;
			tv.setText(districts.get(position).getName());
			return convertView;
		}
	}
}
