/*
 * Lists the child areas of the Geo passed in the intent, under a title that shows its name. With
 * the default entry mode 2, only children whose state is 1 are listed. Any other mode lists every
 * child. The screen closes at once when the Geo is missing or has no children.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.data.Geo;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 区域列表页面
 *
 */
public class DistrictActivity extends BaseActivity {
	public static final int REQUEST_CODE = 1;
	/**
	 * Intent key under which the parent Geo arrives as a Serializable.
	 */
	static final String EXTRA_GEO = "GEO_KEY";
	protected static final String EXTRA_GEO_TYPE = "GEO_TYPE";
	int enterFrom = 0;
	Geo geo;
	ArrayList<Geo> districtList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_select_dirtrict);
		
		// A missing entry-mode extra counts as 2, the filtering mode.
		enterFrom = getIntent().getIntExtra("ENTER_FROM_KEY", 2);
		geo = (Geo) getIntent().getSerializableExtra(EXTRA_GEO);
		// An empty child list closes the screen, but one whose children all fail the state filter
		// still opens with an empty list.
		if (geo == null || geo.getGeos().isEmpty()) {
			finish();
			return;
		}
		if (enterFrom == 2) {
			districtList = new ArrayList<Geo>();
			// Only children with state 1 are copied into a new list; for example, children with
			// states 1, 0 and 1 give two rows.
			for (Geo g : geo.getGeos()) {
				if (g.getState() == 1) {
					districtList.add(g);
				}
			}
		} else {
			// In other modes the adapter uses the Geo's own child list without filtering.
			districtList = geo.getGeos();
		}
		initViews();
	}

	private void initViews() {
		((TextView)findViewById(R.id.city_name)).setText(geo.getName());
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new DistrictAdapter());
		listView.setOnItemClickListener(new DistrictItemClickListener(this));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	class DistrictAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows districtList, the list chosen in onCreate, not the Geo's full
			// child list.
			return districtList.size();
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
			// Each call builds a new row and ignores convertView, showing only the area's name.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tv.setPadding(DensityUtils.dip2px(getActivity(), 12), DensityUtils.dip2px(getActivity(), 6),
					0, DensityUtils.dip2px(getActivity(), 6));
			tv.setText(districtList.get(position).getName());
			tv.setBackgroundColor(getResources().getColor(R.color.white_bg_color));
			return tv;
		}
	}
}
