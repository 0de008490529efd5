/*
 * Shows a bottom-anchored date wheel for picking a birth date and returns the result through
 * DatePickerCallback. The constructor either takes a given year, month and day or leaves them for
 * findViewById, which fills them with today's date. findViewById then caps the wheel's end year at
 * the current year. Confirm passes the wheel's year, month, day, hour and minute to the callback
 * if one is set, and then closes the dialog.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnetor.views.OnceOnClickListener;
import com.zalnetor.views.R;
import com.zalnetor.views.ScreenInfo;
import com.zalnetor.views.WheelMain;

import java.util.Calendar;

public class BirthDatePickerDialog extends Dialog {

	private View conentView;
	/**
	 * When this is false, year, month and day are filled from today's Calendar in findViewById.
	 */
	boolean hasInitDay = false;
	int year, month, day;
	WheelMain mWheelMain;

	public interface DatePickerCallback {
		public void getDatePickerTime(int year, int month, int day, int hour,
				int minute);
	}

	/** dialog传值给Activity接口 */
	DatePickerCallback datePickerCallBack;

	public BirthDatePickerDialog(Context context, int theme,
			boolean has_init_day, int _year, int _monthOfYear, int _day) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.hasInitDay = has_init_day;
		if (has_init_day) {
			year = _year;
			// The caller gives a 1-based month, while the wheel is started with Calendar's 0-based
			// month. For example, 5 (May) becomes 4.
			month = _monthOfYear - 1;
			day = _day;
		}
		// initViews reads hasInitDay and the date fields, so they must be assigned first.
		initViews();
		initPositionAndAnimation();
	}

	public BirthDatePickerDialog(Context context, boolean has_init_day,
			int _year, int _monthOfYear, int _day) {
		this(context, R.style.transparentFrameWindowStyle2, has_init_day,
				_year, _monthOfYear, _day);
	}

	protected void initPositionAndAnimation() {
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();

		Display display = wm.getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);

		window.setWindowAnimations(com.obsarix.android.abo.R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = screenSize.y;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		this.onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
	}


	protected void initViews() {
		conentView = getLayoutInflater().inflate(com.obsarix.android.abo.R.layout.timepicker, null);
		findViewById(conentView);

		setContentView(conentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void findViewById(View mView) {
		View timepickerview = mView.findViewById(com.obsarix.android.abo.R.id.timePicker1);
		mWheelMain = new WheelMain(timepickerview, false);
		ScreenInfo screenInfo = new ScreenInfo(getContext());
		mWheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// The latest selectable year is the current year.
		mWheelMain.setEND_YEAR(calendar.get(Calendar.YEAR));
		if (hasInitDay == false) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
		}
		mWheelMain.setCyclic(false);
		// This call must come after the defaults are filled, otherwise an uninitialised date of
		// 0/0/0 would be shown.
		mWheelMain.initDateTimePicker(year, month, day);

		TextView cancle = (TextView) mView.findViewById(com.obsarix.android.abo.R.id.pickcitycancle);
		TextView confirm = (TextView) mView.findViewById(com.obsarix.android.abo.R.id.pickcityconfirm);
		cancle.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				// Without a callback, confirm just closes the dialog.
				if (datePickerCallBack != null) {
					datePickerCallBack.getDatePickerTime(mWheelMain.getYear(),
							mWheelMain.getMonth(),
							mWheelMain.getDay(),
							mWheelMain.getHour(), mWheelMain.getMinute());
				}
				dismiss();
			}
		});
	}

	public void setDatePickerCallback(DatePickerCallback datePickerCallBack) {
		this.datePickerCallBack = datePickerCallBack;
	}

}
