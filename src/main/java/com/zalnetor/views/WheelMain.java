package com.zalnetor.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Date (and optionally time) picker made of wheels: year, month, day, then hour and minute. The
 * wheels are added in a row to the given container view. Months go in 0-based like
 * Calendar.MONTH and come out 1-based; the day wheel follows the month's length.
 */
public class WheelMain {
	private static final int START_YEAR = 1900;

	/** Screen height in pixels; the text size is taken from it when set. */
	public int screenheight;
	private final boolean hasSelectTime;
	private final WheelView wvYear;
	private final WheelView wvMonth;
	private final WheelView wvDay;
	private final WheelView wvHours;
	private final WheelView wvMins;
	private int endYear = 2100;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		LinearLayout row = new LinearLayout(view.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		wvYear = addWheel(row, 3);
		wvMonth = addWheel(row, 2);
		wvDay = addWheel(row, 2);
		wvHours = addWheel(row, 2);
		wvMins = addWheel(row, 2);
		if (!hasSelectTime) {
			wvHours.setVisibility(View.GONE);
			wvMins.setVisibility(View.GONE);
		}
		((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);
		setCyclic(true);
	}

	private static WheelView addWheel(LinearLayout row, float weight) {
		WheelView wheel = new WheelView(row.getContext());
		row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	/** The last year the year wheel offers. */
	public void setEND_YEAR(int endYear) {
		this.endYear = endYear;
	}

	public void setCyclic(boolean cyclic) {
		wvYear.setCyclic(cyclic);
		wvMonth.setCyclic(cyclic);
		wvDay.setCyclic(cyclic);
		wvHours.setCyclic(cyclic);
		wvMins.setCyclic(cyclic);
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/**
	 * @param month 0-based, as Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		if (screenheight > 0) {
			int textSize = screenheight / 100 * (hasSelectTime ? 3 : 4);
			for (WheelView wheel : new WheelView[] { wvYear, wvMonth, wvDay, wvHours, wvMins }) {
				wheel.TEXT_SIZE = textSize;
			}
		}
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, endYear));
		wvYear.setCurrentItem(Math.max(0, Math.min(year, endYear) - START_YEAR));
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setCurrentItem(month);
		updateDays();
		wvDay.setCurrentItem(day - 1);
		wvHours.setAdapter(new NumericWheelAdapter(0, 23));
		wvHours.setCurrentItem(hour);
		wvMins.setAdapter(new NumericWheelAdapter(0, 59));
		wvMins.setCurrentItem(minute);
	}

	/** Gives the day wheel as many days as the chosen month has, keeping the day where it fits. */
	private void updateDays() {
		int year = getYear();
		int month = getMonth();
		int days;
		if (month == 2) {
			days = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else {
			days = 31;
		}
		int current = wvDay.getCurrentItem();
		wvDay.setAdapter(new NumericWheelAdapter(1, days));
		wvDay.setCurrentItem(Math.min(current, days - 1));
	}

	public int getYear() {
		return wvYear.getCurrentItem() + START_YEAR;
	}

	/** 1-based month. */
	public int getMonth() {
		return wvMonth.getCurrentItem() + 1;
	}

	public int getDay() {
		return wvDay.getCurrentItem() + 1;
	}

	/** 0 when the picker shows no time. */
	public int getHour() {
		return wvHours.getCurrentItem();
	}

	public int getMinute() {
		return wvMins.getCurrentItem();
	}
}
