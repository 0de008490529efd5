package com.zalnetor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obsarix.common.views.ABOImageView;

/**
 * Glide-loaded image (URL or local path) drawn with rounded corners or as an oval, with an
 * optional border.
 */
public class RoundedLocalImageView extends ABOImageView {
	private final RoundShape shape = new RoundShape();

	public RoundedLocalImageView(Context context) {
		super(context);
	}

	public RoundedLocalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedLocalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOval(boolean oval) {
		shape.oval = oval;
		invalidate();
	}

	/** Corner radius in pixels; 0 gives square corners. */
	public void setCornerRadius(float radius) {
		shape.cornerRadius = radius;
		invalidate();
	}

	/** Border width as a dimension resource id, or in pixels. */
	public void setBorderWidth(int widthOrDimenRes) {
		shape.setBorderWidth(this, widthOrDimenRes);
		invalidate();
	}

	public void setBorderColor(int color) {
		shape.setBorderColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = shape.clip(this, canvas);
		super.onDraw(canvas);
		shape.finish(this, canvas, save);
	}
}
