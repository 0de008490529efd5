/*
 * Shows a single-wheel picker dialog over a list of strings, optionally suffixed with a unit, and
 * reports the chosen index through CallBack. The constructor stores its arguments, then inflates
 * the layout and sizes the window, then builds the wheel with curValue preselected, then wires the
 * buttons. The wheel's selection listener keeps selectPos current. Confirm passes that index to
 * the callback and dismisses; cancel only dismisses.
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

import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.wheelview.TosAdapterView;
import cn.bratevel.gohealth.views.wheelview.TosGallery;
import cn.bratevel.gohealth.views.wheelview.WheelTextView;
import cn.bratevel.gohealth.views.wheelview.WheelView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class WheelSelectDialog extends Dialog {

	private WheelView wheelView;
	private Button sureBtn;
	private ImageView cancleBtn;
	private TextView titleText;
	CallBack callBack;
	private Context context;
	private String title;
	private ArrayList<String> data;
	private String unit;
	/**
	 * Index last reported by the wheel; it starts at 0, or at curValue's index when that value is
	 * found in data.
	 */
	private int selectPos = 0;
	private String curValue;

	public WheelSelectDialog(Context context, String title,
			ArrayList<String> data, CallBack callBack, String unit,
			String curValue) {
		super(context, R.style.dialog);
		this.context = context;
		this.callBack = callBack;
		this.data = data;
		this.title = title;
		this.unit = unit;
		this.curValue = curValue;
		initTheme();
		initWheelView();
		setListener();
	}

	/**
	 * Requests a title-less window before setContentView, as Android requires, then stretches the
	 * window to full width with content height.
	 */
	private void initTheme() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wheel_select);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		cancleBtn = (ImageView) findViewById(R.id.btn_cancle);
		titleText = (TextView) findViewById(com.obsarix.chat.R.id.title);
		// An empty or null title leaves the layout's own title text.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	private void setListener() {
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the index is reported, so the caller maps it back into the list it passed
				// in.
				callBack.itemSelected(selectPos);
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
						// Besides recording the index, this enlarges the chosen row from the
						// adapter's text size 18 to 20.
						selectPos = position;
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
		wheelView.setUnselectedAlpha(0.5f);
		wheelView.setAdapter(new NumberAdapter());
		// indexOf finds the first equal entry: with data ["1","2","3"] and curValue "2", selectPos
		// becomes 1. A value not in the list keeps 0.
		if (data.contains(curValue)) {
			selectPos = data.indexOf(curValue);
		}
		wheelView.setSelection(selectPos, true);
	}

	/**
	 * Supplies the wheel's rows from data; a null list gives zero rows.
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
			// Builds a fresh row view rather than returning the string.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView t = null;
			// Only new rows are styled here; a recycled convertView keeps its existing styling and
			// only gets new text.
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
			// A non-empty unit is appended with no space, so entry "170" with unit "cm" shows
			// "170cm".
			if (TextUtils.isEmpty(unit)) {
				t.setText(data.get(position));
			} else {
				t.setText(data.get(position) + unit);
			}
			return convertView;
		}
	}

	public interface CallBack {
		/**
		 * pos is an index into the data list given to the constructor.
		 */
		public void itemSelected(int pos);
	}
}
