/*
 * Once the player is prepared, closes the loading dialog, moves the video to 1 ms, sets the
 * activity's timedOut flag to true and shows the media controller.
 */
package cn.bratevel.gohealth.v2;

import android.media.MediaPlayer;

/*package*/ class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    /*package*/ final TeachVideoPlayActivity activity;

    /*package*/ VideoPreparedListener(TeachVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 准备好的时候调用
        // 关闭进度条
        activity.closeProgressDialog();
        activity.videoView.seekTo(1); // 关键代码
        activity.timedOut = true;

        activity.mediaController.show();
    }
}
