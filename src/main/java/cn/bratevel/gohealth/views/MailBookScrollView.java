/*
 * A ScrollView that can be pinned: while the flag is false, any scroll is undone by jumping back
 * to a fixed offset, and touches are reported as handled.
 */
package cn.bratevel.gohealth.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.bratevel.gohealth.utils.DensityUtils;

/**
 * 通讯录listviewScrollView
 *
 */
public class MailBookScrollView extends ScrollView{
	
	private boolean ScrollEnbleFlag = true;
    private int ContactListViewHigh_dp = 0;

    public MailBookScrollView(Context context) {
        super(context);
    }

    public MailBookScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailBookScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
	public MailBookScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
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
		if(!ScrollEnbleFlag){
			// Target is the stored dp value plus 30 dp, in pixels. scrollTo to the current
			// position does not call onScrollChanged again, so this does not loop.
			scrollTo(0, DensityUtils.dip2px(getContext(),ContactListViewHigh_dp+30));
		}
	}

   @Override
    public boolean onTouchEvent(MotionEvent ev) {
	   // When disabled, returns true even if ScrollView declined the event, so the gesture stays
	   // with this view.
	   return  super.onTouchEvent(ev) || !ScrollEnbleFlag ;
   } 
}
