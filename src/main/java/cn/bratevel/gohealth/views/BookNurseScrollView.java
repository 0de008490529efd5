/*
 * A ScrollView that can be locked. While the lock flag is false, every scroll change snaps the
 * view back to (75 + ContactListViewHigh_dp) dp, and touch events are still passed to the
 * superclass but reported as consumed.
 */
package cn.bratevel.gohealth.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.bratevel.gohealth.utils.DensityUtils;

public class BookNurseScrollView extends ScrollView {

	/**
	 * When true, the view scrolls normally. When false, both the position lock and the touch
	 * swallowing are active.
	 */
	private boolean ScrollEnbleFlag = true;
	// 禁止滚动时，ScrollView 固定在 (ContactListViewHigh_dp + 75)dp 的位置
	private int ContactListViewHigh_dp = 0;

	public BookNurseScrollView(Context context) {
		super(context);
	}
	
	public BookNurseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookNurseScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public BookNurseScrollView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public boolean isScrollEnbleFlag() {
		return ScrollEnbleFlag;
	}

	public void setScrollEnbleFlag(boolean scrollEnbleFlag) {
		this.ScrollEnbleFlag = scrollEnbleFlag;
	}

	public int getContactListViewHigh_dp() {
		return ContactListViewHigh_dp;
	}

	public void setContactListViewHigh_dp(int contactListViewHigh_dp) {
		ContactListViewHigh_dp = contactListViewHigh_dp;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		// Locked: the position is forced back after each change. For example, a contact list
		// height of 100 gives 175 dp, which is converted to pixels for the current density.
		if (ScrollEnbleFlag == false) {
			
			this.scrollTo(0, DensityUtils.dip2px(getContext(),75 + ContactListViewHigh_dp));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The superclass still receives the event, so its internal touch state stays consistent
		// even while the lock is on.
		boolean r = super.onTouchEvent(ev);

		if (ScrollEnbleFlag) {
			return r;
		} else {
			return true;
		}

	}

}
