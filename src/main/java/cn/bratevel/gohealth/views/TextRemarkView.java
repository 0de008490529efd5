/*
 * Shows a text remark inflated from v2_text_remark and places it vertically at a given point, with
 * its img child shifted horizontally to line up with that point.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

public class TextRemarkView extends LinearLayout {

	public TextRemarkView(Context context) {
		this(context, null);
	}

	public TextRemarkView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.v2_text_remark, this);

		img = findViewById(R.id.img);
		text = (TextView) findViewById(R.id.content);
	}

	View img;
	TextView text;

	/**
	 * 
	 * @param location
	 *            location[0] 为X ,location[1]为Y
	 * @param offset
	 *            偏移距离
	 */
	public void setLocation(int location[], int offset) {
		// Example: with location {200, 400}, offset 30 and dip2px giving 15 for 5, this view moves
		// to Y 400 and img moves to X 155.
		setY(location[1]);
		img.setX(location[0] - offset
				- DensityUtils.dip2px(getContext(), 5));
	}

	public void setContent(String content) {
		text.setText(content);
	}

}
