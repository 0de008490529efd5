/*
 * Drives the video screen's loading dialog and playback from message codes. Codes 1 and 2 pause
 * the video at its current position while the dialog shows, then resume from that position when it
 * closes. Codes 3 and 6 stop playback and finish the screen with a timeout tip. Code 4 shows the
 * dialog, and code 5 closes it and starts a new buffering monitor thread.
 */
package cn.bratevel.gohealth.v2;

import android.os.Handler;
import android.os.Message;

/* package */class TeachVideoHandler extends Handler {

    /* package */final TeachVideoPlayActivity activity;

    /* package */TeachVideoHandler(TeachVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The isShowing check keeps a repeated code 1 from pausing again and saving a
                // second position over the first.
                if (!activity.progressDialog.isShowing()) {
                    activity.progressDialog.show();
                    activity.savedPosition = activity.videoView.getCurrentPosition();
                    activity.videoView.pause();
                }
                break;
            case 2:
                if (activity.progressDialog.isShowing()) {
                    activity.closeProgressDialog();
                    activity.videoView.seekTo(activity.savedPosition);
                    activity.videoView.start();
                }
                break;
            case 3:
                activity.videoView.stopPlayback();
                // Unlike code 6, code 3 only shows the tip and finishes while the dialog is still
                // up.
                if (activity.progressDialog.isShowing()) {
                    activity.closeProgressDialog();
                    activity.showTip("加载超时");
                    activity.finish();
                }
                break;
            case 4:
                activity.progressDialog.show();
                break;
            case 5:
                if (activity.progressDialog.isShowing()) {
                    activity.closeProgressDialog();
                }
                // Each code 5 starts another monitor thread; the inner class needs the activity
                // instance to create it.
                TeachVideoPlayActivity.BufferingMonitor bufferingMonitor = activity.new BufferingMonitor();
                new Thread(bufferingMonitor).start();
                break;
            case 6:
                activity.videoView.stopPlayback();
                if (activity.progressDialog.isShowing()) {
                    activity.closeProgressDialog();
                }
                activity.showTip("加载超时");
                activity.finish();
                break;
            default:
                break;
        }
    }
}
