/*
 * A TextView whose setTextSize treats the size as sp, writes the converted pixel size straight to
 * its paint, and only redraws rather than re-measuring.
 */
package cn.bratevel.gohealth.views.wheelview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class WheelTextView extends TextView {
	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextSize(float size) {
		Context c = getContext();
		Resources r;
		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();
		// With a scaled density of 2, a size of 14 becomes 28 pixels.
		float rawsize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics());
		// An unchanged size skips both the paint update and the redraw.
		if (rawsize != getPaint().getTextSize()) {
			getPaint().setTextSize(rawsize);
			if (getLayout() != null) {
				invalidate();
			}
		}
	}
}
