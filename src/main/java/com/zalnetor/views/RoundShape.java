package com.zalnetor.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Corner, oval and border settings shared by the rounded image views. The view clips its drawing
 * to the shape and then strokes the border on top.
 */
final class RoundShape {
	float cornerRadius;
	boolean oval;
	float borderWidth;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();

	RoundShape() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
	}

	void setBorderColor(int color) {
		borderPaint.setColor(color);
	}

	/**
	 * A value with a package byte (a resource id such as R.dimen.x) is read as a dimension
	 * resource; anything smaller is taken as pixels.
	 */
	void setBorderWidth(View view, int widthOrDimenRes) {
		borderWidth = (widthOrDimenRes >>> 24) != 0
				? view.getResources().getDimension(widthOrDimenRes) : widthOrDimenRes;
	}

	/**
	 * Clips the canvas to the shape. Returns the save count to hand to {@link #finish}, or -1
	 * when the view is a plain rectangle.
	 */
	int clip(View view, Canvas canvas) {
		if (!oval && cornerRadius <= 0) {
			return -1;
		}
		rect.set(0, 0, view.getWidth(), view.getHeight());
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(path);
		return save;
	}

	void finish(View view, Canvas canvas, int save) {
		if (save >= 0) {
			canvas.restoreToCount(save);
		}
		if (borderWidth <= 0) {
			return;
		}
		float half = borderWidth / 2;
		borderPaint.setStrokeWidth(borderWidth);
		rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
		if (oval) {
			canvas.drawOval(rect, borderPaint);
		} else {
			float r = Math.max(0, cornerRadius - half);
			canvas.drawRoundRect(rect, r, r, borderPaint);
		}
	}
}
