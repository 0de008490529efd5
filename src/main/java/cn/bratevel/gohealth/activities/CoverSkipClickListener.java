/*
 * Skip button handler for the cover screen: it cancels the pending delayed skip task and moves on
 * at once.
 */
package cn.bratevel.gohealth.activities;

import android.os.Handler;
import android.view.View;

class CoverSkipClickListener implements View.OnClickListener {
    final   CoverActivity   activity;
    private final   Handler     handler;
    private final   Runnable    skipRunnable;

    CoverSkipClickListener(CoverActivity activity, Handler handler, Runnable skipRunnable) {
        this.activity       = activity;
        this.handler        = handler;
        this.skipRunnable   = skipRunnable;
    }

    @Override
    public void onClick(View view) {
        //取消延时跳过的任务
        handler.removeCallbacks(skipRunnable);
        // The delayed callback is removed first so that showGuideOrMain does not run a second time
        // when the timer would have fired.
        activity.showGuideOrMain();
    }

}
