package cn.bratevel.gohealth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obsarix.android.abo.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static final long MINUTE_SECONDS = 60;
	public static final long HOUR_SECONDS = 3600;
	/**
	 * Months are fixed at 30 days and years at 360, so YEAR_SECONDS equals 12 * MONTH_SECONDS.
	 */
	public static final long DAY_SECONDS = HOUR_SECONDS * 24;
	public static final long MONTH_SECONDS = DAY_SECONDS * 30;
	public static final long YEAR_SECONDS = DAY_SECONDS * 360;

	public static String changeStrFromTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
				Locale.getDefault());
		// The input is in seconds; it is multiplied by 1000 for Date.
		return format.format(new Date(time * 1000l));
	}

	public static String changeStrFromMills(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm",
				Locale.getDefault());
		// The input is already in milliseconds.
		return format.format(new Date(time));
	}

	public static String changeStrFromNumber(int year, int month, int day) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// The month argument is 1-based while Calendar months are 0-based, so 1 maps to
		// Calendar.JANUARY (0). The time of day comes from the current moment.
		calendar.set(year, month - 1, day);
		return format.format(calendar.getTime());
	}

	public static String changeStrFromNumber2(int year, int month, int day) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		return format.format(calendar.getTime());
	}

	public static String changeStrFromNumber(int year, int month, int day,
			int hour, int minute) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss +0800", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Seconds are not set, so "ss" shows the current second.
		calendar.set(year, month - 1, day, hour, minute);
		return format.format(calendar.getTime());
	}

	public static String showDateWithTime(String time, Context context) {
		if (!TextUtils.isEmpty(time)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date date = format.parse(time);
				SimpleDateFormat format2 = new SimpleDateFormat("HH:mm",
						Locale.getDefault());
				time = format2.format(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				// Hours 0 through 12 use the am string and 13 through 23 use pm.
				if (hour <= 12) {
					time = context.getString(R.string.time_in_am, time);
				} else {
					time = context.getString(R.string.time_in_pm, time);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	public static String showDateWithDay(String date, Context context) {
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date datetime = format.parse(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(datetime);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				// Calendar.MONTH is 0-based, so 1 is added for display.
				date = context.getString(R.string.time_in_day, month + 1, day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public static String showDate(String date) {
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date datetime = format.parse(date);
				SimpleDateFormat format2 = new SimpleDateFormat(
						"MM/dd yyyy HH:mm", Locale.getDefault());
				date = format2.format(datetime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public static String showDate3(String date) {
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date datetime = format.parse(date);
				SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault());
				date = format2.format(datetime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public static String showDate2(String date) {
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss +0800", Locale.getDefault());
			try {
				Date datetime = format.parse(date);
				SimpleDateFormat format2 = new SimpleDateFormat(
						"dd/MM yyyy", Locale.getDefault());
				date = format2.format(datetime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public static Calendar getCalender(String date) {
		// Stays null for empty or unparseable input.
		Calendar calendar = null;
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date datetime = format.parse(date);
				calendar = Calendar.getInstance();
				calendar.setTime(datetime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return calendar;
	}

	public static boolean isOverTime(String endtime) {
		// Empty or null input counts as over time, while an unparseable string counts as not over.
		boolean state = true;
		if (!TextUtils.isEmpty(endtime)) {
			try {
				SimpleDateFormat endFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				long endtimeInMills = endFormat.parse(endtime).getTime();
				if (System.currentTimeMillis() > endtimeInMills) {
					state = true;
				} else {
					state = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				state = false;
			}
		}
		return state;
	}

	public static String changeStrFromFloat(float count) {
		// This always gives two decimals, using half-even rounding and the locale's separator. For
		// example, 1.5 becomes "1.50" and 0.125 becomes "0.12".
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(count);
	}
	
	public static String changeStrFromDouble(double count){
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(count);
	}
	
public static String changeStrFromDouble2(double count){
		
		DecimalFormat format = new DecimalFormat("0.0");
		return format.format(count);
		
	}
}
