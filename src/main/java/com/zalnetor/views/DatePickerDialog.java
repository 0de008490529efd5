/*
 * Shows a full-width dialog of wheel pickers preset to the current date and, when needShowTime is
 * set, the current time. The constructor builds the content first and then configures the window.
 * The confirm button passes the wheels' values to the registered callback. Both buttons close the
 * dialog.
 */
package com.zalnetor.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog extends Dialog {
	DatePickerCallback datePickerCallBack;
	WheelMain mWheelMain;
	boolean needShowTime;
	
	public DatePickerDialog(Context context, boolean needShowTime) {
		this(context,R.style.transparentFrameWindowStyle,needShowTime);
	}

	public DatePickerDialog(Context context,int theme,boolean needShowTime) {
		super(context, theme);   
		// Must come before initViews, because a window feature has to be requested before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.needShowTime = needShowTime;
		initViews();
		initPositionAndAnimation();  
	}  
	
	   private View conentView;
	 
	protected void initPositionAndAnimation(){
		Window dialogWindow = getWindow();
	    WindowManager m = dialogWindow.getWindowManager();
	    Point size = new Point();
	    m.getDefaultDisplay().getSize(size);
	    dialogWindow.setWindowAnimations(com.zalnetor.views.R.style.main_menu_animstyle); //添加动画效果
	    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值  
	    p.x = 0;  
	    // Positions the window at the display height, full width, with its height fitted to the
	    // content.
	    p.y = size.y;
	    p.width = WindowManager.LayoutParams.MATCH_PARENT;
	    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the edited parameters straight to the window.
		onWindowAttributesChanged(p);   
	    setCanceledOnTouchOutside(true);//点击外部也可以取消弹框
	} 
	
	protected void initViews(){
		conentView = getLayoutInflater().inflate(R.layout.timepicker, null);
		// A private overload taking a View, separate from Dialog's findViewById(int); it wires the
		// wheels and buttons inside the inflated layout.
		findViewById(conentView);
		setContentView(conentView,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
	}
	
	private void findViewById(View conentView){
		//初始化时间
		View timepickerview=conentView.findViewById(R.id.timePicker1);
		mWheelMain = new WheelMain(timepickerview,needShowTime);
		ScreenInfo screenInfo = new ScreenInfo(getContext());
		mWheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), so the wheels receive the month in that
		// form.
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Hour and minute are read only when the time wheels are requested.
		if(needShowTime){
			int mHour = calendar.get(Calendar.HOUR_OF_DAY);
			int mMinute = calendar.get(Calendar.MINUTE);
			mWheelMain.initDateTimePicker(mYear, mMonth, mDay,mHour,mMinute);
		}else{
			mWheelMain.initDateTimePicker(mYear, mMonth, mDay);
		}
		//设置按钮
		TextView btnCancel = (TextView) conentView.findViewById(R.id.pickcitycancle);
		TextView btnConfirm = (TextView) conentView.findViewById(R.id.pickcityconfirm);
		btnCancel.setOnClickListener(new OnceOnClickListener() {
			
			@Override
			public void onClickOnce(View v) {
				DatePickerDialog.this.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				// Without a callback the selection is discarded, but the dialog still closes.
				if(datePickerCallBack!=null){
					// Hour and minute are read from the wheels even when needShowTime is false.
					datePickerCallBack.getDatePickerTime(mWheelMain.getYear(), mWheelMain.getMonth(), mWheelMain.getDay(), mWheelMain.getHour(), mWheelMain.getMinute());
				}
				DatePickerDialog.this.dismiss();
			}
		});
	}
	
	public void setDatePickerCallback(DatePickerCallback datePickerCallBack){
		this.datePickerCallBack = datePickerCallBack;
	}
	
	public interface DatePickerCallback{
		void getDatePickerTime(int year,int month,int day,int hour,int minute);
	}
}
