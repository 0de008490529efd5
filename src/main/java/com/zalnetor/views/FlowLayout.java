/*
 * Places the visible children in rows from the left, starting a new row whenever the next child,
 * margins included, would pass the content width. onMeasure and onLayout walk the children with
 * the same wrap rule and the same margin-inclusive sizes, so a layout pass puts children where the
 * measure pass before it counted them. GONE children take no space.
 */
package com.zalnetor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the next child does not fit.
 * Children keep their margins and are spaced a few dp apart.
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Gap in pixels after each child in a row and between rows: 8 dp converted once, e.g. 16 px at
	 * density 2.
	 */
	private final int spacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Without a width limit every child stays on the first row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			int cw = childWidth(child), ch = childHeight(child);
			// The x > 0 test puts a child wider than the row on a row of its own rather than after
			// an empty row. With a width of 100 and spacing 16, children of 60 and 40 wrap, since
			// x is 76 and 76 + 40 > 100.
			if (x > 0 && x + cw > maxWidth) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += cw;
			// Width is taken before the spacing is added, so no trailing gap is counted.
			width = Math.max(width, x);
			x += spacing;
			rowHeight = Math.max(rowHeight, ch);
		}
		// The last row adds no spacing below it.
		height += rowHeight;
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = childWidth(child);
			if (x > 0 && x + cw > maxWidth) {
				y += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw + spacing;
			rowHeight = Math.max(rowHeight, childHeight(child));
		}
	}

	private static int childWidth(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	}

	private static int childHeight(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// childWidth and childHeight cast to MarginLayoutParams, so other params are rejected here
		// and converted through generateLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
