package cn.bratevel.gohealth.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Picker wheel on {@link TosGallery}: the selected row is framed by two lines, and text rows take
 * the selected or unselected text color.
 */
public class WheelView extends TosGallery {
	private int selectTextColor = 0xFF333333;
	private int unSelectTextColor = 0xFF999999;
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFFDDDDDD);
	}

	public void setSelectTextColor(int color) {
		selectTextColor = color;
		updateChildStates(getSelectedItemPosition());
	}

	public void setUnSelectTextColor(int color) {
		unSelectTextColor = color;
		updateChildStates(getSelectedItemPosition());
	}

	@Override
	protected void updateChildStates(int selected) {
		super.updateChildStates(selected);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == selected ? selectTextColor : unSelectTextColor);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int selected = getSelectedItemPosition();
		if (selected < 0 || selected >= getChildCount()) {
			return;
		}
		// The frame stays in the middle of the view while the rows scroll under it.
		int half = getChildAt(selected).getHeight() / 2;
		int center = getScrollY() + getHeight() / 2;
		canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
		canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
	}
}
