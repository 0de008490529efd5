/*
 * Shows a two-wheel picker dialog over a list of Office entries: the left wheel lists each
 * Office's getDep() text, and the right wheel lists the getSubdep() strings of whichever Office is
 * selected on the left. The constructor inflates the layout, then builds the wheels, then wires
 * the buttons, and that order matters because the later steps look up views that setContentView
 * creates. Selection listeners keep GroupSelectPos and ChildSelectPos current. The confirm button
 * hands both positions, together with the original list, to CallBack and then dismisses.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Office;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.wheelview.TosAdapterView;
import cn.bratevel.gohealth.views.wheelview.TosGallery;
import cn.bratevel.gohealth.views.wheelview.WheelTextView;
import cn.bratevel.gohealth.views.wheelview.WheelView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class WheelOfficeSelectDialog extends Dialog {

	private WheelView wheelView;
	private WheelView wheelView2;
	private Button sureBtn;
	private ImageView cancleBtn;
	private TextView titleText;
	CallBack callBack;
	private Context context;
	private String title;
	private ArrayList<Office> data;
	/**
	 * Last positions reported by the two wheels' listeners; both start at 0, so confirming without
	 * scrolling reports the first Office and its first sub-entry.
	 */
	private int GroupSelectPos = 0;
	private int ChildSelectPos = 0;

	public WheelOfficeSelectDialog(Context context, String title,
			ArrayList<Office> data, CallBack callBack) {
		super(context, R.style.dialog);
		this.context = context;
		this.callBack = callBack;
		this.data = data;
		this.title = title;
		// initTheme must run first because it calls setContentView, and the findViewById lookups
		// in initWheelView and setListener need that layout in place.
		initTheme();
		initWheelView();
		setListener();
	}

	private void initTheme() {
		// Android requires window features to be requested before content is set, so this call has
		// to stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wheel_office_select);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The dialog spans the full screen width, and its height follows the layout's content.
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		cancleBtn = (ImageView) findViewById(R.id.btn_cancle);
		titleText = (TextView) findViewById(com.obsarix.chat.R.id.title);
		// An empty or null title leaves whatever text the layout defines.
		if(!TextUtils.isEmpty(title)){
			titleText.setText(title);
		}
	}

	private void setListener() {
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is optional here; without one, the confirm button only closes the
				// dialog.
				if(callBack !=null){
					callBack.itemSelected(data, GroupSelectPos, ChildSelectPos);
				}
				dismiss();
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initWheelView() {
		wheelView = (WheelView) findViewById(R.id.wheel);
		wheelView.setSelectTextColor(context.getResources().getColor(
				R.color.text_black_535353));
		wheelView.setUnSelectTextColor(context.getResources().getColor(
				R.color.text_gray_c0c0c0));
		wheelView
				.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(TosAdapterView<?> parent,
							View view, int position, long id) {
						// Changing the left wheel swaps the right wheel's adapter for the new
						// Office's sub-list. The chosen row is also enlarged from the adapter's
						// text size 18 to 20, with a 50 dp-based row height.
						GroupSelectPos = position;
						WheelTextView w = (WheelTextView) view;
						w.setTextSize(20);
						w.setLayoutParams(new TosGallery.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils
										.dip2px(context, 50)));
						// wheelView2 is still null if this listener fires before the second wheel
						// is looked up below; the explicit setAdapter on wheelView2 further down
						// covers that case.
						if (wheelView2 != null) {
							wheelView2.setAdapter(new SubAdapter(data.get(
									GroupSelectPos).getSubdep()));
						}
					}

					@Override
					public void onNothingSelected(TosAdapterView<?> parent) {
						// do nothing
					}
				});
		wheelView.setUnselectedAlpha(0.5f);
		wheelView.setAdapter(new NumberAdapter());
		wheelView.setSelection(GroupSelectPos, true);

		wheelView2 = (WheelView) findViewById(R.id.wheel2);
		wheelView2.setSelectTextColor(context.getResources().getColor(
				R.color.text_black_535353));
		wheelView2.setUnSelectTextColor(context.getResources().getColor(
				R.color.text_gray_c0c0c0));
		wheelView2.setUnselectedAlpha(0.5f);
		// Seeds the right wheel from the Office at GroupSelectPos, which is 0 here, so data must
		// hold at least one entry; an empty or null list throws at this get.
		wheelView2.setAdapter(new SubAdapter(data.get(GroupSelectPos)
				.getSubdep()));
		wheelView2
				.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(TosAdapterView<?> parent,
							View view, int position, long id) {
						ChildSelectPos = position;
						WheelTextView w = (WheelTextView) view;
						w.setTextSize(20);
						w.setLayoutParams(new TosGallery.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils
										.dip2px(context, 50)));
					}

					@Override
					public void onNothingSelected(TosAdapterView<?> parent) {
						// do nothing
					}
				});
	}

	/**
	 * Feeds the right wheel from one Office's sub-list; a null list counts as zero rows.
	 */
	private class SubAdapter extends BaseAdapter {
		ArrayList<String> list;

		private int mHeight = 50;

		public SubAdapter(ArrayList<String> list) {
			mHeight = DensityUtils.dip2px(context, mHeight);
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			} else {
				return list.size();
			}
		}

		@Override
		public View getItem(int position) {
			// Returns a freshly built row view, not the underlying string.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView t = null;
			// Only newly created rows get size, gravity, color and height; a recycled convertView
			// keeps whatever styling it already carries and only receives new text.
			if (convertView == null) {
				convertView = new WheelTextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						TosGallery.LayoutParams.WRAP_CONTENT, mHeight));
				t = (WheelTextView) convertView;
				t.setTextSize(18);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(context.getResources().getColor(
						R.color.text_gray_c0c0c0));
			}
			if (t == null) {
				t = (WheelTextView) convertView;
			}
			t.setText(list.get(position));
			return convertView;
		}
	}

	/**
	 * Feeds the left wheel with each Office's getDep() text, reading the dialog's data list
	 * directly.
	 */
	private class NumberAdapter extends BaseAdapter {
		private int mHeight = 50;

		public NumberAdapter() {
			mHeight = DensityUtils.dip2px(context, mHeight);
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			} else {
				return data.size();
			}
		}

		@Override
		public View getItem(int position) {
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView t = null;
			if (convertView == null) {
				convertView = new WheelTextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						TosGallery.LayoutParams.WRAP_CONTENT, mHeight));
				t = (WheelTextView) convertView;
				t.setTextSize(18);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(context.getResources().getColor(
						R.color.text_gray_c0c0c0));
			}
			if (t == null) {
				t = (WheelTextView) convertView;
			}
			t.setText(data.get(position).getDep());
			return convertView;
		}
	}

	/**
	 * Receives the full list plus both positions, so the caller can resolve the choice as
	 * data.get(GroupPos).getSubdep().get(ChildPos).
	 */
	public interface CallBack {
		public void itemSelected(ArrayList<Office> data, int GroupPos,
				int ChildPos);
	}
}
