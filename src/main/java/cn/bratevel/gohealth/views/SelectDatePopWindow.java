/*
 * Builds its whole layout in code: a button bar over a row of three weighted wheels. The day wheel
 * is filled from the BookDate's dates, and its selection listener rebuilds the hour wheel from
 * that day's hours, so an hour index is relative to the current day. Confirm reports the three
 * positions only when an hour is selected, then dismisses. Cancel, confirm, outside taps and the
 * back key all end in the dismiss listener, which reports the positions again through onDissmiss.
 * Callers construct the panel, then call show.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.BookDate;
import cn.bratevel.gohealth.views.wheelview.TosAdapterView;
import cn.bratevel.gohealth.views.wheelview.TosGallery;
import cn.bratevel.gohealth.views.wheelview.WheelTextView;
import cn.bratevel.gohealth.views.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom panel for choosing a booking time: a day from the server's bookable dates, one of that
 * day's hours, and a minute from {@link #mins}. The listener gets the three indexes.
 */
public class SelectDatePopWindow extends PopupWindow {
	/** Minutes offered within each bookable hour. */
	public static final String[] mins = { "00", "30" };

	/**
	 * Fires only from the confirm button; the indexes map back to the BookDate's dates list, that
	 * day's hours array, and mins.
	 */
	public interface OnTimeSelectListener {
		void onTimeSelect(int dayIndex, int hourIndex, int minIndex);

		/**
		 * Called on every dismissal, including right after onTimeSelect, with the positions as the
		 * wheels hold them at that moment.
		 */
		void onDissmiss(int dayIndex, int hourIndex, int minIndex);
	}

	private final Context context;
	private final View anchor;
	private final WheelView dayWheel;
	private final WheelView hourWheel;
	private final WheelView minWheel;

	public SelectDatePopWindow(Context context, final BookDate bookDate, View anchor,
			final OnTimeSelectListener listener) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		TextView cancel = barButton("取消");
		TextView confirm = barButton("确定");
		View gap = new View(context);
		bar.addView(cancel);
		// The zero-width view with weight 1 takes the spare width, pushing cancel to the left edge
		// and confirm to the right.
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(confirm);
		content.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		// Weights 2, 1 and 1 give the day wheel half the row and the hour and minute wheels a
		// quarter each.
		dayWheel = addWheel(wheels, 2);
		hourWheel = addWheel(wheels, 1);
		minWheel = addWheel(wheels, 1);
		content.addView(wheels);

		final List<String> days = new ArrayList<String>();
		if (bookDate != null && bookDate.getDates() != null) {
			for (int i = 0; i < bookDate.getDates().size(); i++) {
				String date = bookDate.getDates().get(i).getDate();
				// Keeps the first 10 characters; shorter or null values are added unchanged.
				days.add(date != null && date.length() > 10 ? date.substring(0, 10) : date);
			}
		}
		// Each day has its own hours, so the hour wheel is refilled when the day changes.
		dayWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				List<String> hours = new ArrayList<String>();
				// The position indexes bookDate.getDates() directly, which lines up because days
				// was built from it in the same order, one entry per date.
				int[] values = bookDate.getDates().get(position).getHours();
				for (int i = 0; values != null && i < values.length; i++) {
					// %02d pads single-digit hours, so 9 becomes "09".
					hours.add(String.format("%02d", values[i]));
				}
				// A new adapter for each selection keeps the hour list matched to the selected
				// day.
				hourWheel.setAdapter(new TextAdapter(hours));
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
				// With no day selected the hour wheel is emptied, which is what makes confirm
				// refuse below.
				hourWheel.setAdapter(new TextAdapter(new ArrayList<String>()));
			}
		});
		// The day list is taken once at construction; later changes to bookDate are not shown.
		dayWheel.setAdapter(new TextAdapter(days));
		// Minute index i stands for mins[i] when the listener resolves it.
		minWheel.setAdapter(new TextAdapter(Arrays.asList(mins)));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A day without hours has nothing to pick; the panel stays open.
				if (hourWheel.getSelectedItemPosition() < 0) {
					return;
				}
				// Indexes, not text, are passed; callers resolve them against the same BookDate
				// and mins.
				listener.onTimeSelect(dayWheel.getSelectedItemPosition(), hourWheel.getSelectedItemPosition(),
						minWheel.getSelectedItemPosition());
				dismiss();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs after every dismiss(), so a confirmed choice is reported twice, first by
				// onTimeSelect and then here.
				listener.onDissmiss(dayWheel.getSelectedItemPosition(), hourWheel.getSelectedItemPosition(),
						minWheel.getSelectedItemPosition());
			}
		});
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a non-null background let outside taps and the back
		// key close the panel; the transparent background leaves only the white content visible.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Shows the panel along the bottom of the anchor's window. */
	public void show() {
		// Gravity.BOTTOM with zero offsets places the panel at the bottom of the anchor's window;
		// the anchor supplies only that window.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private int dp(float dp) {
		// Truncates rather than rounds, so 44dp at density 1.5 gives 66 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	private TextView barButton(String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setPadding(dp(16), dp(12), dp(16), dp(12));
		return button;
	}

	/**
	 * Width 0 with a weight shares the row by weight instead of by content size.
	 */
	private WheelView addWheel(LinearLayout row, float weight) {
		WheelView wheel = new WheelView(context);
		wheel.setUnselectedAlpha(0.5f);
		row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private class TextAdapter extends BaseAdapter {
		private final List<String> items;

		TextAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view only when it is a WheelTextView; anything else is replaced
			// by a new one.
			WheelTextView text = convertView instanceof WheelTextView ? (WheelTextView) convertView
					: new WheelTextView(context);
			// Every row is 44dp tall, and setTextSize(18) below is in sp by default.
			text.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
			text.setGravity(Gravity.CENTER);
			text.setTextSize(18);
			text.setText(items.get(position));
			return text;
		}
	}
}
