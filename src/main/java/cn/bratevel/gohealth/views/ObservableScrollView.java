/*
 * ScrollView that reports each scroll offset change to an optional listener and declines to
 * intercept mostly horizontal drags, so a horizontally swiping child keeps them. The horizontal
 * decision is latched for one gesture, from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可监听滚动事件的ScrollView
 * 
 */
public class ObservableScrollView extends ScrollView {

	private OnScollChangedListener onScollChangedListener = null;

	public ObservableScrollView(Context context) {
		super(context);
		init(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private float touchSlop;
	private float preY, preX;
	private boolean isViewPagerDragged;

	private void init(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		// Scaled minimum movement in pixels before a drag can count as horizontal.
		touchSlop = config.getScaledTouchSlop();
	}

	public void setOnScollChangedListener(OnScollChangedListener onScollChangedListener) {
		this.onScollChangedListener = onScollChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScollChangedListener != null) {
			onScollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preX = ev.getX();
			preY = ev.getY();
			isViewPagerDragged = false;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isViewPagerDragged = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Once the flag is latched, every later move in the same gesture goes to the child
			// without consulting super.
			if (isViewPagerDragged) {
				return false;
			}
			float diffX = Math.abs(preX - ev.getX());
			float diffY = Math.abs(preY - ev.getY());
			// Mostly horizontal drag: leave it to the child (e.g. a ViewPager)
			if (diffX > diffY && diffX > touchSlop) {
				// With slop 24, dx 30 and dy 10 latch here; dx 20 stays under the slop, so super
				// may still claim the drag as vertical.
				isViewPagerDragged = true;
				return false;
			}
		// Moves that do not latch fall through to here and reach super, which decides on vertical
		// scrolling.
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public interface OnScollChangedListener {
		void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
	}
}
