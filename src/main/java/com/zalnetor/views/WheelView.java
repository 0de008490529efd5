package com.zalnetor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items from a {@link WheelAdapter}. The item in the middle row is the
 * current one; dragging or flinging turns the wheel, which then settles on the nearest item.
 * Row height is TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT pixels; both may be set before layout.
 */
public class WheelView extends View {
	private static final int SELECTED_COLOR = 0xFF333333;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	private static final int SNAP_DURATION = 300;

	/** Text size in pixels. */
	public int TEXT_SIZE;
	/** Extra height of each row above the text size, in pixels. */
	public int ADDITIONAL_ITEM_HEIGHT;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean isCyclic;
	/** How far the rows are moved from where the current item is centered; down is positive. */
	private int scrollingOffset;
	private int lastScrollY;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		ADDITIONAL_ITEM_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		if (count() > 0 && currentItem >= count()) {
			changeItem(count() - 1);
		}
		requestLayout();
		invalidate();
	}

	/** A cyclic wheel goes on from the last item to the first. */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item current without animation. Out of range, a cyclic wheel wraps the index and
	 * any other wheel ignores it.
	 */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int itemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	/**
	 * Moves the rows by delta pixels. Whole rows passed change the current item; a non-cyclic
	 * wheel stops at its first and last items.
	 */
	private void doScroll(int delta) {
		int count = count();
		if (count == 0) {
			return;
		}
		int h = itemHeight();
		scrollingOffset += delta;
		int rows = scrollingOffset / h;
		int pos = currentItem - rows;
		if (!isCyclic) {
			if (pos < 0) {
				rows = currentItem;
				pos = 0;
			} else if (pos >= count) {
				rows = currentItem - count + 1;
				pos = count - 1;
			}
		}
		int offset = scrollingOffset;
		changeItem(pos);
		scrollingOffset = offset - rows * h;
		// Past an end of a non-cyclic wheel the rows may only move half a row.
		if (!isCyclic && (currentItem == 0 && scrollingOffset > 0 || currentItem == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = Math.max(-h / 2, Math.min(h / 2, scrollingOffset));
		}
		invalidate();
	}

	/** Starts the short scroll that centers the nearest item. */
	private void justify() {
		int h = itemHeight();
		int offset = scrollingOffset;
		if (offset == 0) {
			return;
		}
		int count = count();
		boolean canMove = offset > 0 ? isCyclic || currentItem > 0 : isCyclic || currentItem < count - 1;
		int delta = -offset;
		if (canMove && Math.abs(offset) > h / 2) {
			delta = offset > 0 ? h - offset : -h - offset;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A release without a fling settles at once; a fling settles when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		int width = maxLength * TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * itemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
		if (count == 0) {
			return;
		}
		textPaint.setTextSize(TEXT_SIZE);
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
		int range = getHeight() / h / 2 + 2;
		for (int i = -range; i <= range; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * h + scrollingOffset;
			textPaint.setColor(i == 0 ? SELECTED_COLOR : ITEM_COLOR);
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}
}
