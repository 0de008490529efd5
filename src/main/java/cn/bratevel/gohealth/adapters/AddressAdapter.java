/*
 * Lists saved addresses in swipe rows with a hidden menu, or shows a single blank placeholder
 * sized to fill the screen below the status bar when the list is null or empty. Every getView call
 * inflates a new row and ignores convertView. Taps on a row and on its menu both go to one shared
 * listener, which tells them apart by the AddressTag on the clicked view.
 */
package cn.bratevel.gohealth.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Address;

import com.daimajia.swipe.SwipeLayout;
import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

	Context context;
	View.OnClickListener itemClickListener;
	ArrayList<Address> addresses = new ArrayList<Address>();

	public AddressAdapter(Context context, ArrayList<Address> addresses) {
		this.context = context;
		this.addresses = addresses;

	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getCount() {
		// One row is reported for a null or empty list so that the placeholder is still shown.
		return addresses != null && !addresses.isEmpty() ? addresses.size() : 1;
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId return no data; callers read the position from the view tags
		// instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (addresses == null || addresses.isEmpty()) {
			view = LayoutInflater.from(context).inflate(
					R.layout.blank_address_layout, null);
			// Placeholder height is the display height minus the top of the visible frame, which
			// is taken as the status bar height; for example, a 1920 px display with a top of 75
			// gives 1845 px.
			Rect rect = new Rect();
			// The cast requires the context passed to the constructor to be an Activity.
			Window window = ((Activity) context).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			int contentViewHeight = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight()
					- statusBarHeight;

			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,contentViewHeight));
			// Clearing the listener keeps taps on the placeholder from reaching any row listener.
			view.setOnClickListener(null);
			return view;
		}

		view = LayoutInflater.from(context).inflate(
				R.layout.item_address_list, null);
		Address address = addresses.get(position);

		TextView textCity = (TextView) view.findViewById(R.id.text_city);
		TextView textAddr = (TextView) view.findViewById(R.id.text_address);

		// A missing city or district becomes an empty string, so their concatenation never shows
		// null text.
		String city = TextUtils.isEmpty(address.getCityName()) ? ""
				: address.getCityName();
		String district = TextUtils.isEmpty(address.getDistrictName()) ? ""
				: address.getDistrictName();
		String addr = TextUtils.isEmpty(address.getAddress()) ? address
				.getAddress() : address.getAddress();
		textCity.setText(city + district);
		textAddr.setText(addr);

		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);

		swipeLayout
				.setOnDoubleClickListener(new SwipeDoubleClickListener2(this, swipeLayout));
		swipeLayout.setOnClickListener(new SwipeCloseListener(this, swipeLayout));

		LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
		// The menu and the row carry tags with the same position, and the type field lets the
		// shared listener tell a menu tap from a row tap.
		ll_menu.setTag(new AddressTag(position, AddressTag.TYPE_MENU));
		ll_menu.setOnClickListener(itemClickListener);

		view.setTag(new AddressTag(position, AddressTag.TYPE_ITEM));
		view.setOnClickListener(itemClickListener);

		return view;
	}

	/**
	 * Tag on the clickable views of a row; position indexes the addresses list as it was when the
	 * row was built.
	 */
	public class AddressTag {

		public static final int TYPE_ITEM = 1;
		public static final int TYPE_MENU = 2;

		public int position;
		public int type;

		public AddressTag(int position, int type) {
			super();
			this.position = position;
			this.type = type;
		}

	}

}
