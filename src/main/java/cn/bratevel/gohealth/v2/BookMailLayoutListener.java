/*
 * On every global layout pass, sets the activity's addressPicked flag from how much shorter the
 * watched view is than its root view.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.view.ViewTreeObserver;

/* package */class BookMailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /* package */final BookMailActivity activity;
    private final View view;

    /* package */BookMailLayoutListener(BookMailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // For example, a root of 1920 pixels and a view of 1200 give 720, which is over 100, so
        // the flag becomes true; equal heights give 0 and false.
        int heightDiff = view.getRootView().getHeight() - view.getHeight();
        if (heightDiff > 100) {
            activity.addressPicked = true;
        } else {
            activity.addressPicked = false;
        }
    }
}
