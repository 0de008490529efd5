/*
 * Applies the same 500 ms filter to long clicks, with its own static timestamp. A suppressed long
 * click still returns true, so it counts as handled; otherwise the result of onLongClickOnce is
 * returned.
 */
package com.zalnetor.views;

import android.view.View;

public abstract class OnceOnLongClickListener implements View.OnLongClickListener {
    private static final int MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < MIN_CLICK_INTERVAL)
            return true;
        lastClickTime = currentTime;
        return false;
    }

    public abstract boolean onLongClickOnce(View v);

    @Override
    public boolean onLongClick(View v) {
        return isFastClick() || onLongClickOnce(v);
    }
}
