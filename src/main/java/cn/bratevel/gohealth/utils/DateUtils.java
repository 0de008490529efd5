/*
 * Converts between epoch values, calendar numbers and "yyyy-MM-dd HH:mm:ss" strings, and turns
 * such strings into shorter display forms or Android string resources. Every method builds a fresh
 * SimpleDateFormat or DecimalFormat with the default locale, so no state is shared between calls.
 * On a ParseException the parsing methods print the stack trace and fall back instead of throwing:
 * the show methods return their input unchanged, getCalender and getDay return null, and the
 * number getters return 0. getDistanceTime builds on getCalender, while the year, month, day, week
 * and formateDate helpers build on getDay.
 */
package cn.bratevel.gohealth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obsarix.android.abo.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtils {

	public static final long MINUTE_SECONDS = 60;
	public static final long HOUR_SECONDS = 3600;
	public static final long DAY_SECONDS = HOUR_SECONDS * 24;
	/**
	 * Month and year lengths are fixed at 30 and 360 days, so they are not calendar-exact;
	 * getDistanceTime uses only the day, hour and minute constants.
	 */
	public static final long MONTH_SECONDS = DAY_SECONDS * 30;
	public static final long YEAR_SECONDS = DAY_SECONDS * 360;

	public static String changeStrFromTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		// The argument is epoch seconds, and multiplying by 1000 gives the milliseconds Date
		// expects, e.g. 90 becomes 90000.
		return format.format(new Date(time * 1000l));
	}

	public static String changeStrFromMills(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		// Takes milliseconds directly and leaves the seconds out of the output.
		return format.format(new Date(time));
	}

	public static String changeStrFromNumber(int year, int month, int day) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Month is 1-based here and is shifted to Calendar's 0-based field; the calendar is
		// lenient, so (2024, 1, 32) rolls over to "2024-02-01".
		calendar.set(year, month - 1, day);
		return format.format(calendar.getTime());
	}

	public static String changeStrFromNumber2(int year, int month, int day) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		// Gives the same result as the three-argument changeStrFromNumber.
		return format.format(calendar.getTime());
	}

	public static String changeStrFromNumber(int year, int month, int day,
			int hour, int minute) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss +0800", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Seconds are not set, so they keep the current moment's value from Calendar.getInstance;
		// "+0800" in the pattern contains no letters and is written out literally whatever the
		// device time zone.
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
				// Example: "2024-03-05 14:30:00" gives "14:30", which then becomes the format
				// argument of the pm resource.
				time = format2.format(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				// Hours 0 through 11 use the am string and 12 through 23 use pm.
				if (hour < 12) {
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
				// Month is shifted back to 1-based, so "2024-03-05 08:00:00" passes 3 and 5 to the
				// time_in_day resource.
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
				// Example: "2024-03-05 14:30:00" becomes "03/05 2024 14:30".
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
				// Drops the time, e.g. "2024-03-05 14:30:00" becomes "2024-03-05".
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
		// Stays null for an empty or unparseable string, so callers such as getDistanceTime must
		// check for null.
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
		// An empty end time counts as over, while an unparseable one counts as not over; otherwise
		// the result is true only once the current time is strictly past the end.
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
		// Always gives two decimals with the locale's separator, e.g. 2f gives "2.00" and 3.14159f
		// gives "3.14".
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(count);
	}
	
	public static String changeStrFromDouble(double count){
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(count);
	}
	
public static String changeStrFromDouble2(double count){
		
		// Gives one decimal, e.g. 2.46 becomes "2.5".
		DecimalFormat format = new DecimalFormat("0.0");
		return format.format(count);
		
	}

	/**
	 * Calendar of the day a "yyyy-MM-dd" string starts with (any time part after it is ignored),
	 * or null when there is none.
	 */
	private static Calendar getDay(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Year of the date, or 0 when it cannot be read. */
	public static int getYear(String date) {
		Calendar calendar = getDay(date);
		return calendar == null ? 0 : calendar.get(Calendar.YEAR);
	}

	/** Month of the date, 1 to 12, or 0 when it cannot be read. */
	public static int getMonth(String date) {
		Calendar calendar = getDay(date);
		return calendar == null ? 0 : calendar.get(Calendar.MONTH) + 1;
	}

	/** Day of the month, or 0 when it cannot be read. */
	public static int getDayOfMonth(String date) {
		Calendar calendar = getDay(date);
		return calendar == null ? 0 : calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Weekday name of the date: style 1 gives "星期一", any other style "周一". Empty when the
	 * date cannot be read.
	 */
	public static String getWeek(String date, int style) {
		Calendar calendar = getDay(date);
		if (calendar == null) {
			return "";
		}
		String[] days = {"日", "一", "二", "三", "四", "五", "六"};
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// and Sunday maps to "日".
		return (style == 1 ? "星期" : "周") + days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Time left from now until endTime ("yyyy-MM-dd HH:mm:ss"): key 1 days, 2 hours, 3 minutes,
	 * 4 seconds. All are 0 once the time has passed or when it cannot be read.
	 */
	public static Map<Integer, Integer> getDistanceTime(String endTime) {
		long left = 0;
		Calendar end = getCalender(endTime);
		if (end != null) {
			// Rounded up, so the count shows 0 only when the time is reached.
			left = Math.max(0, (end.getTimeInMillis() - System.currentTimeMillis() + 999) / 1000);
		}
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		// Example: 90061 seconds left gives 1 day (86400 seconds), and the remaining 3661 seconds
		// give 1 hour, 1 minute and 1 second.
		map.put(1, (int) (left / DAY_SECONDS));
		map.put(2, (int) (left % DAY_SECONDS / HOUR_SECONDS));
		map.put(3, (int) (left % HOUR_SECONDS / MINUTE_SECONDS));
		map.put(4, (int) (left % MINUTE_SECONDS));
		return map;
	}

	/**
	 * The "yyyy-MM-dd" day a date or date-time string starts with; other text is returned as it
	 * is.
	 */
	public static String formateDate(String date) {
		Calendar calendar = getDay(date);
		if (calendar == null) {
			return date;
		}
		// Formatting again pads the fields, so a lenient parse of "2024-3-5 10:00" comes back as
		// "2024-03-05".
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
	}
}
