/*
 * Shows a two-column picker that slides in from the bottom, with cities on the left and the chosen
 * city's districts on the right, and reports the chosen pair through a callback. The constructor
 * requests no title bar, builds the views, and then sets the window position and animation.
 * Picking a city refills the district list from that city's children and clears any earlier
 * district choice. Confirm checks that both a city and a district are chosen before it calls
 * SaveInfoCallback and closes the dialog.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.adapters.GeoAdapter;
import cn.bratevel.gohealth.manager.GeoManager;
import com.obsarix.persistent.po.Geo;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectDialog extends Dialog {
	private View conentView;
	private ListView mListview_city; //地区
	private ListView mListview_district; //街道列表

	ArrayList<Geo> cityList = new ArrayList<Geo>();
	ArrayList<Geo> districtList = new ArrayList<Geo>();
	GeoAdapter cityAdapter;
	GeoAdapter districtAdapter;
	/**
	 * -1 means no row is chosen, so a click on the first city (position 0) still counts as a
	 * change.
	 */
	int curCityIndex = -1;
	int curDistrictIndex = -1;
	/**
	 * Null until the user taps a row, and confirm refuses to proceed while either field is null.
	 */
	Geo mSelectGeo = null;
	Geo mSelectSubGeo = null;
	
	public interface SaveInfoCallback {
		public void getAreaInfo(Geo city, Geo district);
	}

	/** dialog传值给Activity接口 */
	public SaveInfoCallback mSaveInfoCallback;

	public AreaSelectDialog(Context context, int theme) {
		super(context, theme);
		// This must run before initViews calls setContentView, because Android rejects window
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
		initPositionAndAnimation();
	}

	public AreaSelectDialog(Context context) {
		this(context, R.style.transparentFrameWindowStyle);
	}

	protected void initViews() {
		conentView = getLayoutInflater().inflate(
				R.layout.dialog_select_area, null);
		// The list fields have to be bound here before initData runs, since initData sets adapters
		// and listeners on them.
		findViewById(conentView);

		initData(getContext());

		setContentView(conentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	protected void initPositionAndAnimation() {
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();

		Display display = wm.getDefaultDisplay();

		Point screenSize = new Point();

		display.getSize(screenSize);
		
		// The window is made full width, wraps its content, and is offset by the full screen
		// height so that the dialog sits at the bottom. Touching outside it cancels it.
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = screenSize.y;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		this.onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
	}
	
	private void findViewById(View mView) {
		mListview_city = (ListView) mView.findViewById(R.id.list_provice);
		mListview_district = (ListView) mView.findViewById(R.id.list_city);
		
		TextView cancle = (TextView) mView.findViewById(R.id.pickcitycancle);
		TextView confirm = (TextView) mView.findViewById(R.id.pickcityconfirm);
		cancle.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				// A duration of 0 is Toast.LENGTH_SHORT. The dialog stays open so that the user
				// can finish the choice.
				if(mSelectGeo == null || mSelectSubGeo == null) {
					Toast.makeText(getContext(), R.string.area_select_tip, 0).show();
					//地区选择提示
					return;
				}
				if (mSaveInfoCallback != null) {
					mSaveInfoCallback.getAreaInfo(mSelectGeo, mSelectSubGeo);
				}
				dismiss();
			}
		});
	}
	
	private void initData(Context mContext) {
		List<Geo> geoInfoItems = GeoManager.getCityGeo(getContext().getApplicationContext());
		// The district adapter starts on an empty list and is filled only after a city is picked.
		cityList.addAll(geoInfoItems);
		
		cityAdapter = new GeoAdapter(mContext, cityList);
		districtAdapter = new GeoAdapter(mContext, districtList);

        mListview_city.setAdapter(cityAdapter);
        mListview_city.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Tapping the current city again does nothing, so the district chosen under it is
				// kept.
				if(curCityIndex != position) {
					curCityIndex = position;
					districtList.clear();
					// For example, tapping position 2 loads cityList.get(2)'s children into
					// districtList and resets the district index and selection, so confirm needs a
					// new district choice.
					mSelectGeo = cityList.get(curCityIndex);
					districtList.addAll(mSelectGeo.getGeoChilds());
					cityAdapter.setCur_pos(position);
					cityAdapter.notifyDataSetChanged();
					curDistrictIndex = -1;
					mSelectSubGeo = null;
					districtAdapter.setCur_pos(curDistrictIndex);
					districtAdapter.notifyDataSetChanged();
				}
			}
        });

        mListview_district.setAdapter(districtAdapter);
        mListview_district.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListview_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// The tapped district becomes the selection, and the adapter is told which row to
				// mark.
				if(curDistrictIndex != position) {
					mSelectSubGeo = districtList.get(position);
					districtAdapter.setCur_pos(position);
					districtAdapter.notifyDataSetChanged();
				}
			}
        });
	}

	public void setCallBack(SaveInfoCallback mSaveInfoCallback) {
		this.mSaveInfoCallback = mSaveInfoCallback;
	}

}
