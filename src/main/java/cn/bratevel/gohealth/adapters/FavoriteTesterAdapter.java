/*
 * Shows saved testers in swipe rows with name, phone, an optional ID card, a gender icon and an
 * age derived from the birthday, or one full-height blank placeholder when the list is null or
 * empty. Every getView call inflates a new row. The row and its menu report taps to one shared
 * listener through TesterTag objects, and tapping or double-tapping an open row closes it through
 * SwipeClickListener or SwipeDoubleClickListener, which then refresh this adapter.
 */
package cn.bratevel.gohealth.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Tester;

import com.daimajia.swipe.SwipeLayout;
import com.obsarix.android.abo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @Title: FavoriteTesterAdapter.java
 * @Description: 联系人管理adapter （侧滑菜单）
 */
public class FavoriteTesterAdapter extends BaseAdapter {

	Context context;
	View.OnClickListener itemClickListener;

	ArrayList<Tester> testers = new ArrayList<Tester>();

	public FavoriteTesterAdapter(Context context, ArrayList<Tester> testers) {
		super();
		this.context = context;
		this.testers = testers;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getCount() {
		// At least one row is reported so the empty placeholder can appear.
		return testers != null && !testers.isEmpty() ? testers.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * 布局处理
		 */
		View view = null;
		if (testers == null || testers.isEmpty()) {
			view = LayoutInflater.from(context).inflate(
					R.layout.blank_tester_layout, null);
			Rect rect = new Rect();
			// The context must be an Activity; the placeholder height is the display height minus
			// the top of the visible frame.
			Window window = ((Activity) context).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			int contentViewHeight = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight()
					- statusBarHeight;
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, contentViewHeight));
			view.setOnClickListener(null);
			return view;
		}
		view = LayoutInflater.from(context).inflate(
				R.layout.item_favorite_contacts_list, null);

		Tester tester = testers.get(position);

		TextView textName = (TextView) view.findViewById(R.id.text_name);
		TextView textAge = (TextView) view.findViewById(R.id.text_age);
		TextView textPhone = (TextView) view.findViewById(R.id.text_phone);
		TextView textIdcard = (TextView) view.findViewById(R.id.text_idcard);

		textName.setText(tester.getName());
		textPhone.setText(tester.getPhone());
		int age = calculateAge(tester.getBirthday());
		// calculateAge returns -1 for a missing birthday and 1 or more otherwise, so the label
		// shows either -1 or a positive number.
		textAge.setText(age + "岁");

		// The ID card line is set to GONE when the ID is null or empty, so it takes up no space.
		if (tester.getIdCard() == null || tester.getIdCard().isEmpty()) {
			textIdcard.setVisibility(View.GONE);
		} else {
			textIdcard.setVisibility(View.VISIBLE);
			textIdcard.setText(tester.getIdCard());
		}

		ImageView imageSex = (ImageView) view.findViewById(R.id.sex_icon);
		// Gender code 2 selects the man drawable and 1 selects the woman drawable; any other value
		// keeps the image from the layout.
		if (tester.getGender() == 2) {
			imageSex.setImageResource(R.drawable.convention_sexual_man);
		} else if (tester.getGender() == 1) {
			imageSex.setImageResource(R.drawable.convention_sexual_woman);
		}

		/**
		 * 侧滑菜单
		 */

		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);

		swipeLayout
				.setOnDoubleClickListener(new SwipeDoubleClickListener(this, swipeLayout));
		swipeLayout.setOnClickListener(new SwipeClickListener(this, swipeLayout));

		LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
		// The menu and the row share a position, and the type field tells the shared listener
		// which of the two was tapped.
		ll_menu.setTag(new TesterTag(position, TesterTag.TYPE_MENU));
		ll_menu.setOnClickListener(itemClickListener);

		view.setTag(new TesterTag(position, TesterTag.TYPE_ITEM));
		view.setOnClickListener(itemClickListener);

		return view;
	}

	/**
	 * Parses a yyyy-MM-dd birthday and counts whole years up to now in the default calendar,
	 * taking one away when this year's month and day fall before the birthday's. For example, a
	 * birthday on month 8, day 20 checked on month 8, day 19 fourteen years later gives 14, and m
	 * = 0 with d = -1 lowers it to 13.
	 */
	@SuppressLint("SimpleDateFormat")
	private int calculateAge(String birthday) {
		if (birthday == null || birthday.isEmpty()) {
			return -1;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date birthdate = format.parse(birthday);
			Date nowDate = new Date(System.currentTimeMillis());

			Calendar birthCal = Calendar.getInstance();
			Calendar nowCal = Calendar.getInstance();

			birthCal.setTime(birthdate);
			nowCal.setTime(nowDate);
			int age = 0;

			age = nowCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);

			int m = nowCal.get(Calendar.MONTH) - birthCal.get(Calendar.MONTH);
			int d = nowCal.get(Calendar.DATE) - birthCal.get(Calendar.DATE);

			// An earlier month, or the same month with an earlier day, means this year's birthday
			// has not come yet.
			if (m < 0) {
				age--;
			} else if (m == 0 && d < 0) {
				age--;
			}
			// Ages of zero or less, such as under one year or a future date, are reported as 1.
			if (age > 0) {
				return age;
			}
			return 1;
		} catch (ParseException e) {
			// A parse failure is only logged and then falls through to 1.
			Log.e("FavoriteTesterListAdapter", "Parse date failed!");
		}
		return 1;
	}

	/**
	 * Tag on a row and on its menu; position indexes the testers list as it was when the row was
	 * built.
	 */
	public class TesterTag {

		public static final int TYPE_ITEM = 1;
		public static final int TYPE_MENU = 2;

		public int position;
		public int type;

		public TesterTag(int position, int type) {
			super();
			this.position = position;
			this.type = type;
		}
	}
}
