/*
 * Plays a video from the URL under KEY_VIDEO_URL full screen, with a MediaController and a spinner
 * dialog. Each onStart sets the URI, shows the dialog and starts a TimeoutTask thread. The
 * prepared, completion and error listeners and the TeachVideoHandler all take this activity.
 * TimeoutTask and BufferingMonitor report to the UI thread only as handler messages 1, 2, 5 and 6.
 * The playback position is saved in onPause and sought back in onResume, and back must be pressed
 * twice within two seconds to leave.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;

import cn.bratevel.gohealth.views.MyVideoView;

import com.obsarix.android.abo.R;

import java.util.Calendar;

public class TeachVideoPlayActivity extends BaseActivity {

	public static final String KEY_VIDEO_URL = "spurl";

	MyVideoView videoView;
	TextView returnView;

	private Uri videoUri;

	private long lastBackPressTime;

	ProgressDialog progressDialog = null;

	private int bufferPercent;
	private int bufferedEnd;
	private int currentPosition;
	private int duration;

	MediaController mediaController;

	/**
	 * This defaults to 0, so the first onResume seeks to the start; each onPause overwrites it
	 * with the current position.
	 */
	int savedPosition;

	private boolean prepared = false;
	private boolean completed = false;

	/**
	 * Both flags are volatile because worker threads read them: TimeoutTask polls timedOut, and
	 * both runnables check destroyed.
	 */
	volatile boolean timedOut = false;
	private volatile boolean destroyed = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new TeachVideoHandler(this);

	private TimeoutTask timeoutTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v2_activity_teach_video_play);

		videoView = (MyVideoView) findViewById(R.id.teach_video_play);
		videoView.setOnErrorListener(errorListener);
		returnView = (TextView) findViewById(R.id.play_return);

		// Uri.parse throws on null, so the intent must carry KEY_VIDEO_URL.
		videoUri = Uri.parse(getIntent().getStringExtra(KEY_VIDEO_URL));

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);

		initProgressDialog();

		returnView.setOnClickListener(new VideoCloseListener(this));

		videoView.setOnPreparedListener(new VideoPreparedListener(this));

		videoView.setOnCompletionListener(new VideoCompletionListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, so returning from the background reloads the URI, shows the
		// dialog again and starts another TimeoutTask thread.
		videoView.setVideoURI(videoUri);
		progressDialog.show();
		timeoutTask = new TimeoutTask();
		new Thread(timeoutTask).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (savedPosition >= 0) {
			videoView.seekTo(savedPosition);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		savedPosition = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		// destroyed is set before pending messages are cleared. TimeoutTask checks it before
		// sending message 6, and BufferingMonitor's loop ends on it.
		super.onDestroy();
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		videoView.stopPlayback();
	}

	/**
	 * Polls timedOut continuously for up to 20000 ms (20 s) from construction. If it is set within
	 * that time, message 5 goes to the handler. Otherwise message 6 reports the timeout.
	 */
	class TimeoutTask implements Runnable {

		Long startTime;
		Long currentTime;

		public TimeoutTask() {
			startTime = Calendar.getInstance().getTimeInMillis();
		}

		@Override
		public void run() {
			while (true) {
				currentTime = Calendar.getInstance().getTimeInMillis();
				if (timedOut) {
					handler.sendEmptyMessage(5);
					break;
				}
				if (currentTime - startTime > 20000) {
					// Unlike message 5, message 6 is dropped once the activity has been destroyed.
					if (!destroyed) {
						handler.sendEmptyMessage(6);
					}
					break;
				}
			}
		}

	}

	public MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(
			this);

	public void initProgressDialog() {
		progressDialog = new ProgressDialog(TeachVideoPlayActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("视频加载中...");
		// The back key can cancel the dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Loops until the activity is destroyed. It sends message 2 when the buffer is far enough
	 * ahead of playback and message 1 otherwise, and it stops after sending 2 once buffering
	 * reaches 99 percent.
	 */
	class BufferingMonitor implements Runnable {

		@Override
		public void run() {
			while (!destroyed) {
				// getDuration is asked again on each pass while the stored duration is 0 or
				// negative.
				if (duration <= 0) {
					duration = videoView.getDuration();
				}
				currentPosition = videoView.getCurrentPosition();
				bufferPercent = videoView.getBufferPercentage();
				if (bufferPercent >= 99) {
					handler.sendEmptyMessage(2);
					break;
				}
				// Example: 40 percent of a 100000 ms video gives bufferedEnd 40000. At position
				// 37000 the lead is 3000, which is over 2000, so message 2 is sent; at 39000 the
				// lead is 1000, so message 1 is sent.
				bufferedEnd = (int) ((bufferPercent / 100.0) * duration);
				if (bufferedEnd - currentPosition > 2000) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at time t shows the tip and records t. A second press before t+2000
			// ms closes the dialog, stops playback and finishes; a later one only shows the tip
			// again. Both branches consume the back key.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				showTip("再按一次退出播放");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				closeProgressDialog();
				videoView.stopPlayback();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
