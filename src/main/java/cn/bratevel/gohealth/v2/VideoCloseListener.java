/*
 * Closes the video screen on click, stopping playback first when a video view exists so the player
 * does not keep running after finish.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

/*package*/ class VideoCloseListener implements View.OnClickListener {

    /*package*/ final TeachVideoPlayActivity activity;

    /*package*/ VideoCloseListener(TeachVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.videoView != null) {
            activity.videoView.stopPlayback();
        }
        activity.finish();
    }
}
