// Stand-in for daimajia AndroidSwipeLayout's row layout: a FrameLayout whose last child is the surface
// and whose earlier children are the bottom views, laid at the right edge under it. Dragging the
// surface to the left reveals them; on release it snaps open (past half way) or closed. open() and
// close() snap too. Listeners hear start-open/start-close, every move (onUpdate), every release (also
// of a plain tap, onHandRelease) and open/close; a double tap goes to the DoubleClickListener.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles only a drag to the left that reveals bottom views lying under the surface. The library
 * also offers other drag edges and a pull-out mode, and it animates its moves with ViewDragHelper,
 * where this stub sets the offset at once.
 */
public class SwipeLayout extends FrameLayout {

	public enum Status {
		Middle, Open, Close
	}

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	public interface DoubleClickListener {
		void onDoubleClick(SwipeLayout layout, boolean surface);
	}

	private final List<SwipeListener> listeners = new ArrayList<>();
	private DoubleClickListener doubleClickListener;
	private boolean swipeEnabled = true;
	/** How far the surface is moved left, 0 (closed) to the bottom width (open). */
	private int offset;
	private float downX, downY;
	private int downOffset;
	private boolean dragging;
	private final int touchSlop;
	private final GestureDetector gestureDetector;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleClickListener != null) {
					View surface = getSurfaceView();
					doubleClickListener.onDoubleClick(SwipeLayout.this, surface != null && e.getX() < surface.getRight() - offset);
				}
				return true;
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public void setOnDoubleClickListener(DoubleClickListener listener) {
		doubleClickListener = listener;
	}

	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public Status getOpenStatus() {
		int width = getBottomWidth();
		return offset <= 0 ? Status.Close : offset >= width ? Status.Open : Status.Middle;
	}

	public void open() {
		if (offset == 0) {
			for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
		}
		moveTo(getBottomWidth());
	}

	public void close() {
		if (getOpenStatus() == Status.Open) {
			for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
		}
		moveTo(0);
	}

	private View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private int getBottomWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount() - 1; i++) {
			width = Math.max(width, getChildAt(i).getWidth());
		}
		return width;
	}

	private void moveTo(int newOffset) {
		int width = getBottomWidth();
		newOffset = Math.max(0, Math.min(width, newOffset));
		if (newOffset == offset) {
			return;
		}
		Status before = getOpenStatus();
		offset = newOffset;
		View surface = getSurfaceView();
		if (surface != null) {
			surface.setTranslationX(-offset);
		}
		for (SwipeListener l : new ArrayList<>(listeners)) l.onUpdate(this, -offset, 0);
		Status after = getOpenStatus();
		if (after != before && after == Status.Open) {
			for (SwipeListener l : new ArrayList<>(listeners)) l.onOpen(this);
		} else if (after != before && after == Status.Close) {
			for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			child.layout(width - child.getMeasuredWidth(), child.getTop(), width, child.getTop() + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		if (!swipeEnabled || getChildCount() < 2) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				boolean wasOpen = getOpenStatus() == Status.Open;
				for (SwipeListener l : new ArrayList<>(listeners)) {
					if (wasOpen) l.onStartClose(this); else l.onStartOpen(this);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				moveTo(downOffset - (int) dx);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The velocities given are always zero, whereas the library reports the real release
			// velocity.
			for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(this, 0, 0);
			if (dragging) {
				dragging = false;
				moveTo(offset * 2 > getBottomWidth() ? getBottomWidth() : 0);
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
