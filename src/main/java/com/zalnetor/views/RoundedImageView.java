package com.zalnetor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView drawn with rounded corners or as an oval, with an optional border.
 */
public class RoundedImageView extends NetworkImageView {
	private final RoundShape shape = new RoundShape();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOval(boolean oval) {
		shape.oval = oval;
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
