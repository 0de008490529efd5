/*
 * Runs the given reload callback when a touch is lifted on the view, and consumes every touch
 * event so the view itself never handles the press.
 */
package cn.bratevel.gohealth.v2;

import android.view.MotionEvent;
import android.view.View;

class BaseTouchListener implements View.OnTouchListener {

    /*package*/ final BaseActivity activity;
    private final BaseActivity.ReloadCallback reloadCallback;

    /*package*/ BaseTouchListener(BaseActivity activity, BaseActivity.ReloadCallback reloadCallback) {
        this.activity = activity;
        this.reloadCallback = reloadCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // A null callback is allowed; the touch is then swallowed and nothing reloads.
                if (reloadCallback != null) {
                    reloadCallback.reload();
                }
                break;
        }
        // Returning true for every action, ACTION_DOWN included, is what keeps the later ACTION_UP
        // coming to this listener.
        return true;
    }
}
