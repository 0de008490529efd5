/*
 * On every layout pass, guesses whether the soft keyboard is open and stores the answer on the
 * activity.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.view.ViewTreeObserver;

class BookNurseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BookNurseActivity activity;
	private final View view;

	BookNurseLayoutListener(BookNurseActivity bookNurseActivity, View view) {
		activity = bookNurseActivity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		// A difference of more than 100 pixels counts as open. For example, a root of 1920 and a
		// view of 1200 gives 720, so the keyboard is marked visible.
		int heightDiff = view.getRootView().getHeight() - view.getHeight();
		if (heightDiff > 100)
			activity.keyboardVisible = true;
		else
			activity.keyboardVisible = false;
	}
}
