package cn.bratevel.gohealth.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
	/**
	 * 隐藏输入键盘
	 * @param v
	 */
	public static void HideKeyboard(View v)   
	{   
	    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	    // Hides through the window token, so it works whichever view in that window holds focus.
	    if (imm.isActive( ))
	    {   
	        imm .hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 
	    }   

	}
	
	/**
	 * 显示输入键盘
	 * @param v
	 */
	public static void ShowKeyboard(View v)   
	{   
	    // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
	    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	    //强制显示
	    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); 
	}

	/**
	 * Hides the keyboard when it is serving this view (the view or its window holds the input).
	 */
	public static void hideSoftInput(Context context, View v) {
		if (v == null) return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive(v) || v.hasWindowFocus()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the keyboard of whichever view of the activity has focus.
	 */
	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
	}

	/**
	 * Hides the keyboard through the view's window whether or not it is showing.
	 */
	public static void forcehideSoftInput(Context context, View v) {
		if (v == null) return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
