package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures its height with a very large AT_MOST limit,
 * so that all rows are laid out when it sits inside a scrolling parent.
 */
public class NestGridView extends GridView {
	public NestGridView(Context context) {
		super(context);
	}

	public NestGridView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public NestGridView(Context context, AttributeSet atts, int defStyle) {
		super(context, atts, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its size in the low 30 bits and the mode in the top two, so
		// MAX_VALUE >> 2 is the largest size that fits. The grid then reports its full content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
