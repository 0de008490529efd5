package cn.bratevel.gohealth.v2;

import android.media.MediaPlayer;

/*package*/ class VideoErrorListener implements MediaPlayer.OnErrorListener {

    /*package*/ final TeachVideoPlayActivity activity;

    /*package*/ VideoErrorListener(TeachVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 播放出错的时候会调用
        switch (what) {
            // Only unknown errors close the screen, two seconds after the tip is shown.
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                activity.showTip("无法播放视频");
                // 等待两秒关闭进度条
                activity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeProgressDialog();
                        activity.finish();
                    }
                }, 2000);
                break;
        }
        // Returning false also makes the player call the completion listener after this error.
        return false;
    } // 如果什么都不处理的话，系统会弹出一个警告框,可以返回true，这样就不会弹出警告
}
