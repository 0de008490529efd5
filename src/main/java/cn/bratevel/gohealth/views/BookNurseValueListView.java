/*
 * A ListView that slides vertically to open or close with a 500 ms animation. startAnimator sets
 * the target State, and the animated ratio runs from 1 to 0. While the animation runs, each onDraw
 * reads the current ratio and moves the view through DrowChange, and DrowChange invalidates again
 * to ask for the next frame. At the end, the view is hidden for State 0 or left visible for State
 * 1.
 */
package cn.bratevel.gohealth.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import cn.bratevel.gohealth.utils.DensityUtils;

@SuppressLint("NewApi")
public class BookNurseValueListView extends ListView {

	private static final String Tag = "BookNurseValueListView";

	/**
	 * Read once from the display in the first onDraw, and used as the off-screen Y position.
	 */
	private int ScreenHight = 0;

	float _ratio;
	
	public BookNurseValueListView(Context context) {
		super(context);
	}
	
	public BookNurseValueListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookNurseValueListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookNurseValueListView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs);
	}
	
	ValueAnimator animator;
	int State = 0; //0为关闭，1为打开

	public void startAnimator(int StateIn) {

		// Listeners are removed before cancel because cancel fires onAnimationEnd, which would
		// otherwise apply the old animation's visibility.
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
		}

		State = StateIn;

		animator = new ValueAnimator();

		animator = ValueAnimator.ofFloat(1, 0);

		animator.setDuration(500);

		// 监听
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
				// The view must be visible for onDraw to run, and onDraw is what drives the
				// movement.
				setVisibility(View.VISIBLE);
				
				BookNurseValueListView.this.invalidate();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// At the end the ratio is 0, so the final Y is applied exactly even if no frame
				// was drawn at that value.
				_ratio = (Float) animator.getAnimatedValue();

				DrowChange(_ratio);

				if (State == 0)
					setVisibility(View.GONE);
				else if (State == 1)
					setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		animator.start();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (ScreenHight == 0)
			ScreenHight = ((WindowManager) (getContext()
					.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay()
					.getHeight();

		// Movement happens only while the animator is running, so ordinary redraws leave Y
		// unchanged.
		if (animator != null && animator.isRunning() == true) {

			_ratio = (Float) animator.getAnimatedValue();

			DrowChange(_ratio);
		}

	}

	// 根据目前所在State状态决定“目前应该是什么样子。即：正在关闭。还是正在打开。”
	// 注意 State引导的不是动画所从的状态，而是想要达到的效果！！！！
	// ratio 相当于0-1之间的插值 即：根据开始值和结束值计算
	final void DrowChange(float ratio) {
		// Both cases move between the screen height and 89 dp. Any other State leaves Y unchanged
		// but still invalidates.
		switch (State) {
		case 0: {
			
			setY(CountValue(ScreenHight, DensityUtils.dip2px(getContext(),89.0F), ratio, true));
			break;
		}
		case 1: {
			
			setY(CountValue(ScreenHight, DensityUtils.dip2px(getContext(),89.0F), ratio, false));
			break;
		}
		default:
			break;
		}
		invalidate();
	}

	private float CountValue(float startValue, float endValue, float ratio,
			boolean isOutAnimtion) {
		// Opening (isOutAnimtion false) goes from startValue at ratio 1 to endValue at ratio 0,
		// and closing goes the opposite way. For example, with a screen height of 1920 and an end
		// of 267 px, opening at ratio 0.5 gives 1920 - 1653 * 0.5 = 1093.5.
		return !isOutAnimtion ? startValue - (startValue - endValue)
				* (1 - ratio) : endValue
				- (endValue - startValue) * (1 - ratio);
	}
}
