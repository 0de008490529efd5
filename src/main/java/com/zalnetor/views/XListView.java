package com.zalnetor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the header past its
 * height and releasing calls {@link IXListViewListener#onRefresh()}; scrolling to the end or
 * tapping the footer calls {@link IXListViewListener#onLoadMore()}. The owner ends either with
 * {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int SCROLL_DURATION = 400;
	/** The header moves at 1/1.8 of the finger, which gives the pull its weight. */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The same listener under its older name. */
	public interface XListViewListener extends IXListViewListener {
	}

	private final Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	private final XHeaderView mHeaderView;
	private final TextView mFooterText;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		mHeaderView = getHeaderView(context);
		addHeaderView(mHeaderView);
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		int pad = dp(12);
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * The header this list shows; subclasses return their own look.
	 */
	protected XHeaderView getHeaderView(Context context) {
		return new XHeaderView(context);
	}

	/**
	 * Height of the header while refreshing, and how far it must be pulled to start a refresh.
	 */
	protected int getHeaderHeight() {
		return dp(60);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	/**
	 * Shows or hides the load-more footer. Disabling also ends a running load.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
		mFooterText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/**
	 * Shows the refreshing header and calls onRefresh, as if the user had pulled.
	 */
	public void autoRefresh() {
		if (mPullRefreshing) {
			return;
		}
		showRefreshLoading();
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * Shows the refreshing header without calling the listener, for loads the owner starts itself.
	 */
	public void showRefreshLoading() {
		mPullRefreshing = true;
		mHeaderView.setState(XHeaderView.STATE_REFRESHING);
		if (mEnablePullRefresh) {
			mScroller.forceFinished(true);
			mHeaderView.setVisibleHeight(getHeaderHeight());
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XHeaderView.STATE_NORMAL);
		resetHeaderHeight();
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("查看更多");
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisibleHeight() > getHeaderHeight()
					? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
		}
		setSelection(0);
	}

	/**
	 * Slides the header back: to its full height while refreshing, else closed.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		int finalHeight = mPullRefreshing && mEnablePullRefresh ? getHeaderHeight() : 0;
		if (height == finalHeight) {
			return;
		}
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && mHeaderView.getVisibleHeight() > getHeaderHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XHeaderView.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mHeaderView.setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest on the last row asks for the next page.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
