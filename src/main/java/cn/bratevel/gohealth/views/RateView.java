/*
 * Draws a horizontal row of max star images, with the first current ones filled and the rest
 * empty. Changing max rebuilds the images, while changing current only updates their drawables.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class RateView extends LinearLayout {
	final int DEFAULT_MAX = 5;
	protected ArrayList<ImageView> mImages = new ArrayList<>();
	protected int max = DEFAULT_MAX;
	/**
	 * Defaults give five stars with two filled.
	 */
	protected int current = 2;
	boolean isViewChange = true;

	public RateView(Context context) {
		this(context, null);
	}

	public RateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		resetViews();
		setProgress();
	}

	/**
	 * The value is not range-checked. Values of max or more fill every star, and 0 or less fills
	 * none.
	 */
	public void setCurrent(int c) {
		current = c;
		setProgress();
	}

	public void setMax(int m) {
		// Images are rebuilt only when the count changes. The new images are then drawn with the
		// current value by setProgress.
		if (m != max) {
			max = m;
			isViewChange = true;
			resetViews();
			setProgress();
		}
	}

	protected void resetViews() {
		removeAllViews();
		mImages.clear();
		for (int i = 0; i < max; i++) {
			addItem();
		}
		isViewChange = false;
	}

	/**
	 * For example, max 5 and current 2 gives two filled stars followed by three empty ones.
	 */
	protected void setProgress() {
		for (int i = 0; i < max; i++) {
			if (i < current) {
				mImages.get(i).setImageResource(R.drawable.icon_rate_star);
			}else {
				mImages.get(i).setImageResource(R.drawable.icon_rate_unstar);
			}
		}
	}
	
	protected void addItem(){
		ImageView imageView = new ImageView(getContext());
		addView(imageView);
		mImages.add(imageView);
	}

}
