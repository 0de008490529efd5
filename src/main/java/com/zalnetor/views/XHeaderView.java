package com.zalnetor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of {@link XListView}. Its visible height follows the finger; the content
 * sits at the bottom so it slides in from the top. Subclasses may restyle the child views.
 */
public class XHeaderView extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	protected final LinearLayout mContainer;
	protected final ProgressBar mProgressBar;
	protected final TextView mHintView;
	protected final TextView mTimeView;
	private int mState = -1;

	public XHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mContainer.setPadding(0, 0, 0, pad);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = pad;
		mContainer.addView(mProgressBar, lp);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.GRAY);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mHintView);
		mTimeView = new TextView(context);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeView.setVisibility(GONE);
		texts.addView(mTimeView);
		mContainer.addView(texts);
		// Starts collapsed: height 0 until the list is pulled down.
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		mState = state;
		mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		mHintView.setText(getHintText(state));
	}

	/**
	 * Text shown for each state; subclasses may change the wording.
	 */
	protected CharSequence getHintText(int state) {
		switch (state) {
		case STATE_READY:
			return "松开刷新数据";
		case STATE_REFRESHING:
			return "正在加载...";
		default:
			return "下拉刷新";
		}
	}

	public void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	/**
	 * Shows the time of the last refresh under the hint; null or empty hides it.
	 */
	public void setRefreshTime(String time) {
		mTimeView.setText(time);
		mTimeView.setVisibility(time == null || time.length() == 0 ? GONE : VISIBLE);
	}

}
