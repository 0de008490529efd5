/*
 * Both constructors reach setOval(true) on the rounded base view, so views made in code or
 * inflated from layout XML are drawn oval.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnetor.views.RoundedLocalImageView;

/**
 * Circle-cropped image, used for a single contact's avatar.
 */
public class CRImageView extends RoundedLocalImageView {
	public CRImageView(Context context) {
		this(context, null);
	}

	public CRImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOval(true);
	}
}
