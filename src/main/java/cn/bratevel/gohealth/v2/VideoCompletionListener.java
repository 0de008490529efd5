/*
 * When playback ends, leaves the video at its start instead of on the last frame, by seeking to 1
 * ms rather than stopping the player.
 */
package cn.bratevel.gohealth.v2;

import android.media.MediaPlayer;

/*package*/ class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /*package*/ final TeachVideoPlayActivity activity;

    /*package*/ VideoCompletionListener(TeachVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // 播放完毕的时候调用
        activity.videoView.seekTo(1);// 设置为第一毫秒
    }
}
