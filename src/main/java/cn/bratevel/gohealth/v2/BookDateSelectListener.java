/*
 * Turns a date picker selection into the text of the booking time field. The first index picks a
 * day from the BookDate's list, the second an hour from that day's hour array, and the third an
 * entry in the picker's shared minutes array.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;

import cn.bratevel.gohealth.data.BookDate;
import cn.bratevel.gohealth.module.network.model.BookDateData;
import cn.bratevel.gohealth.views.SelectDatePopWindow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class BookDateSelectListener implements SelectDatePopWindow.OnTimeSelectListener {
	final BookNurseActivity activity;
	private final BookDate date;

	BookDateSelectListener(BookNurseActivity bookNurseActivity,BookDate bookDate) {
		activity = bookNurseActivity;
		date=bookDate;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onTimeSelect(int date_p0, int time_p1, int time_p2) {
		// This lookup sits outside the try, so a bad day index throws to the caller instead of
		// being printed.
		BookDateData data = date.getDates().get(date_p0);
		String ymd = data.getDate();
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Keeps the first ten characters, the yyyy-MM-dd part, and drops anything the server
			// appends after them.
			String date = ymd.substring(0, 10);// 日
			Date java_date = format.parse(date);// 转换成Date类型
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(java_date);
			// Pads hours below ten with a leading zero: hour 9 becomes "09", while hour 14 stays
			// "14".
			String hour = data.getHours()[time_p1] < 10 ? "0"
					+ data.getHours()[time_p1] : ""
					+ data.getHours()[time_p1];// 时
			ymd = ymd.substring(0, 10);
			// The field gets the day part, a space, the padded hour, a colon and the selected
			// minutes entry.
			ymd = ymd + " " + hour + ":" + SelectDatePopWindow.mins[time_p2];
			activity.timeView.setText(ymd);
			activity.updateDateIcon();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDissmiss(int date_p0, int time_p1, int time_p2) {
		
	}

}
