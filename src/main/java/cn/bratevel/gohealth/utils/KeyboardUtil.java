package cn.bratevel.gohealth.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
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
}
