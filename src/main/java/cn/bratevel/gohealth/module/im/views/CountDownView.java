/*
 * Shrinks the bar's layout width linearly from the screen width, read once at construction, to
 * zero over the set duration; start() drives setViewWidth through an ObjectAnimator, stop()
 * cancels it and reset() restores the full width.
 */
package cn.bratevel.gohealth.module.im.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

/**
 * 倒计时条，宽度随时间从屏幕宽度线性缩减至零
 */
public class CountDownView extends View {

	public CountDownView(Context context) {
		super(context);
		init();
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private int mWidth;
	private int mOriginWidth;
	private Animator mAnimator;
	private long mDuration;

	private void init() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		mOriginWidth = display.getWidth();
	}

	public void setViewWidth(int width) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Without layout params, as before the view is added to a parent, the width is left
		// unchanged.
		if (null != layoutParams) {
			layoutParams.width = width;
			setLayoutParams(layoutParams);
		}
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void start() {
		mWidth = mOriginWidth;
		// Cancelling the previous animator keeps two animations from writing the width at once.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// animates the "viewWidth" property through setViewWidth(int)
		mAnimator = ObjectAnimator.ofInt(this, "viewWidth", mWidth, 0);
		// Uses the value last given to setDuration, zero if it was never set, so call setDuration
		// before start.
		mAnimator.setDuration(mDuration);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.start();
	}

	public void stop() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}

	public void reset() {
		setViewWidth(mOriginWidth);
	}
}
