/*
 * Draws a faint full ring and a white 90° arc over it. The arc's start angle is computed from
 * uptime on every frame, and the view asks for the next frame for as long as it is visible, so the
 * arc keeps turning without any animator.
 */
package cn.bratevel.gohealth.module.im.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Spinning arc shown over a chat image or video while its file is sent or loaded.
 */
public class ProgressWheel extends View {
	/** Degrees turned per second. */
	private static final int SPEED = 270;
	/**
	 * Length of the white arc, in degrees.
	 */
	private static final int ARC = 90;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float barWidth;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A stroke 3 dp wide, converted to pixels for this screen.
		barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		// White with alpha 0x44, so the rim shows as a faint track under the bar.
		rimPaint.setColor(0x44FFFFFF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Takes the smaller inner side minus the stroke width, because the stroke is centred on
		// the oval's edge and would otherwise be clipped. For example, at 100×60 with no padding
		// and a 6 px stroke, size is 54.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - barWidth;
		if (size <= 0) {
			return;
		}
		// Centres the square. In the same example, left = (100 − 54) / 2 = 23 and top = (60 − 54)
		// / 2 = 3.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left, top, left + size, top + size);
		canvas.drawArc(oval, 0, 360, false, rimPaint);
		// The maths is done in long arithmetic and wrapped to one turn. At 2000 ms of uptime: 2000
		// × 270 / 1000 = 540, and 540 % 360 = 180°.
		float start = (SystemClock.uptimeMillis() * SPEED / 1000) % 360;
		canvas.drawArc(oval, start, ARC, false, barPaint);
		// The redraw loop stops while this view is hidden and restarts on the next draw.
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
