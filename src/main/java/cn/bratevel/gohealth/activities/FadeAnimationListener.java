package cn.bratevel.gohealth.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * A fading-in view (the guide pager and its dots, INVISIBLE until then) is shown as its fade
 * starts; a fading-out view (the splash) is taken out of the layout once its fade ends.
 */
class FadeAnimationListener implements Animation.AnimationListener {
    final CoverActivity activity;
    private final boolean isIn;
    private final View view;

    FadeAnimationListener(CoverActivity activity, boolean isIn, View view) {
        this.activity = activity;
        this.isIn = isIn;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (isIn) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!isIn) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
