/*
 * Stacks the adapter's views top to bottom and moves the whole column through scrollY, clamped so
 * the first and last items can reach the middle. Touches go to a GestureDetector: drags set
 * scrollY directly, while flings hand off to a Scroller that computeScroll steps each frame.
 * Lifting the finger, or the end of a fling, calls settle, which animates to the nearest item's
 * center and reports that item once it is centered. The highlighted child follows the nearest item
 * during motion through updateSelection, but the listener hears only from reportSelection. Any
 * adapter change rebuilds all children through populate.
 */
package cn.bratevel.gohealth.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Vertical gallery: the adapter's views are stacked in a column that the user drags or flings.
 * When it comes to rest, the item nearest the middle is centered and becomes the selection.
 * Unselected items are drawn with the unselected alpha.
 */
public class TosGallery extends TosAdapterView<Adapter> {
	/**
	 * onMeasure asks for this many rows of the tallest child; with 48 px rows that is 240 px plus
	 * padding.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds for the snap animation of settle and of an animated setSelection.
	 */
	private static final int SNAP_DURATION = 250;

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private Adapter adapter;
	/**
	 * -1 means nothing is selected; populate starts from this value so a data change keeps the
	 * selection where it can.
	 */
	private int selectedPosition = -1;
	/** The last position told to the listener, so a rest on the same item is not reported twice. */
	private int reportedPosition = -1;
	private float unselectedAlpha = 1f;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so a touch catches the column where it is; returning true
				// lets the detector send the later scroll and fling events.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so dragging up scrolls down;
				// clamping stops the first or last item from passing the middle.
				scrollTo(0, clampScroll(getScrollY() + (int) distanceY));
				updateSelection(nearestPosition());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because scrollY moves against the finger; computeScroll
				// runs the fling after invalidate.
				scroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, minScroll(), maxScroll());
				invalidate();
				return true;
			}
		});
		// With long press on, the detector stops sending onScroll after a held finger starts
		// moving, so a slow drag would not scroll.
		gestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Resetting both positions makes populate select item 0 and report it, even if the old
		// adapter had the same position.
		selectedPosition = -1;
		reportedPosition = -1;
		populate();
	}

	/** Rebuilds one child per adapter item and selects the first item. */
	private void populate() {
		// Avoids a layout request per removed view; the single requestLayout below follows the
		// rebuild.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		// Keeps the old selection in range: 7 with 5 new items gives 4, -1 gives 0, and an empty
		// adapter gives -1.
		int position = count == 0 ? -1 : Math.max(0, Math.min(selectedPosition, count - 1));
		// Cleared so updateSelection sees a change and sets the alpha of the new children even
		// when the position is the same.
		selectedPosition = -1;
		scroller.forceFinished(true);
		requestLayout();
		invalidate();
		// No scroll is set here; the layout that follows centers the selection.
		updateSelection(position);
		reportSelection();
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	public void setSelection(int position, boolean animate) {
		// Any position is ignored while there are no children.
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		updateSelection(position);
		// Before the first layout there is no height, so only the selection is stored and onLayout
		// centers it later.
		if (getHeight() > 0) {
			int target = scrollFor(position);
			if (animate) {
				scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SNAP_DURATION);
				invalidate();
			} else {
				scrollTo(0, target);
			}
		}
		// The listener hears at once, before an animated scroll ends; the later settle then finds
		// nothing new to report.
		reportSelection();
	}

	public void setUnselectedAlpha(float alpha) {
		unselectedAlpha = alpha;
		updateChildStates(selectedPosition);
	}

	private void updateSelection(int position) {
		if (position != selectedPosition) {
			selectedPosition = position;
			updateChildStates(position);
		}
	}

	private void reportSelection() {
		if (selectedPosition != reportedPosition) {
			reportedPosition = selectedPosition;
			fireSelected(selectedPosition < 0 ? null : getChildAt(selectedPosition), selectedPosition);
		}
	}

	/** Marks the selected child: full alpha for it, the unselected alpha for the others. */
	protected void updateChildStates(int selected) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == selected ? 1f : unselectedAlpha);
		}
	}

	/** Scroll position that centers the child at position. */
	private int scrollFor(int position) {
		View child = getChildAt(position);
		// Can be negative: with a 240 px view, a child spanning 0 to 48 gives 24 - 120 = -96,
		// which is how minScroll lets item 0 sit in the middle.
		return (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
	}

	private int minScroll() {
		return getChildCount() == 0 ? 0 : scrollFor(0);
	}

	private int maxScroll() {
		return getChildCount() == 0 ? 0 : scrollFor(getChildCount() - 1);
	}

	private int clampScroll(int y) {
		return Math.max(minScroll(), Math.min(maxScroll(), y));
	}

	private int nearestPosition() {
		int center = getScrollY() + getHeight() / 2;
		// Gives -1 with no children; on a tie the earlier child wins.
		int best = -1, bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
			if (distance < bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return best;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			updateSelection(nearestPosition());
			// computeScrollOffset also returns true on the step that finishes, so this branch sees
			// the last frame of each fling or snap.
			if (scroller.isFinished()) {
				settle();
			} else {
				invalidate();
			}
		}
	}

	/** Centers the nearest item, or reports it once it is centered. */
	private void settle() {
		int position = nearestPosition();
		// Without children there is nothing to center.
		if (position < 0) {
			return;
		}
		updateSelection(position);
		int target = scrollFor(position);
		if (target != getScrollY()) {
			scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SNAP_DURATION);
			invalidate();
		} else {
			reportSelection();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed while disabled or empty.
		if (!isEnabled() || getChildCount() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// If a fling has started, computeScroll calls settle when it ends; otherwise a plain drag
		// or tap snaps now.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified height lets each child take its own height, which sets the row
			// height.
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, child.getMeasuredWidth());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(rowHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (width - child.getMeasuredWidth()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
		// Keeps the selection centered unless the user is moving the column.
		if (scroller.isFinished() && selectedPosition >= 0 && selectedPosition < getChildCount()) {
			scrollTo(0, scrollFor(selectedPosition));
		}
	}
}
