/*
 * Filters clicks so that onClickOnce runs only when at least 500 ms have passed since the last
 * accepted click. The timestamp is static, so a fast click on any view using this class is
 * dropped.
 */
package com.zalnetor.views;

import android.view.View;

public abstract class OnceOnClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first click always passes.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < MIN_CLICK_INTERVAL)
            return true;
        lastClickTime = currentTime;
        return false;
    }

    public abstract void onClickOnce(View v);

    @Override
    public void onClick(View v) {
        if (!isFastClick())
            onClickOnce(v);
    }
}
