/*
 * ViewPager whose swiping can be switched off: while the flag is false, both touch hooks return
 * false, so the pager neither steals nor consumes gestures and they stay with its children or
 * parent.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollHorizontalViewPager extends ViewPager {
	private  boolean scrollHorizontalEnable = true;
	public NoScrollHorizontalViewPager(Context context) {
		super(context);
	}

	public NoScrollHorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollHorizontalEnable(boolean scrollHorizontalEnable) {
		this.scrollHorizontalEnable = scrollHorizontalEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so the pager's own drag state sees no events while it is
		// disabled.
		return scrollHorizontalEnable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollHorizontalEnable && super.onTouchEvent(event);
	}

}
