/*
 * Plays a video full screen from the EXTRA_URL string, with a spinner dialog while it loads.
 * onStart sets the video and starts a thread that waits for the prepared callback. Once it is
 * prepared, the handler starts a second thread that watches buffering: it pauses behind the dialog
 * when too little is buffered ahead and resumes when enough is. Worker threads reach the UI only
 * through messageHandler, and they read the volatile isFinishing and isPrepared flags.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.views.MyVideoView;

import com.obsarix.android.abo.R;

import java.util.Calendar;

public class TeachVideoPlayActivity extends BaseActivity {

	public static final String EXTRA_URL = "spurl";

	private MyVideoView videoView;
	private MediaController mediaController;
	private Uri videoUri;
	private ProgressDialog progressDialog = null;
	TextView backButton;

	/**
	 * Written by BufferMonitor on its own thread; duration keeps the first positive value read.
	 */
	private int currentPosition;
	private int bufferPercent;
	private int bufferedPosition;
	private int duration;

	private boolean isBuffering = false;
	private volatile boolean isFinishing = false;
	private volatile boolean isPrepared = false;

	/**
	 * Position saved when playback pauses, in onPause or behind the buffering dialog, and used to
	 * seek back.
	 */
	private int savedPosition;

	private long lastBackPressTime;

	private PrepareTimeoutTask prepareTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v2_activity_teach_video_play);
		showHeaderBar(false);

		videoView = (MyVideoView) findViewById(R.id.teach_video_play);
		videoView.setOnErrorListener(errorListener);
		backButton = (TextView) findViewById(R.id.play_return);
		videoUri = Uri.parse(getIntent().getStringExtra(EXTRA_URL));
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);

		initProgressDialog();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView != null) {
					videoView.stopPlayback();
				}
				finish();
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				closeProgressDialog();
				// Moves to the start without playing; the controller shown next lets the user
				// press play.
				videoView.seekTo(1);
				isPrepared = true;
				mediaController.show();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.seekTo(1);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the video reloads each time the screen becomes visible, each
		// time with a new timeout thread.
		videoView.setVideoURI(videoUri);
		progressDialog.show();
		// Polls up to 20000 ms for isPrepared and posts message 5 when it is set. If preparation
		// never finishes, the thread posts message 6.
		prepareTimer = new PrepareTimeoutTask();
		new Thread(prepareTimer).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// savedPosition starts at 0, so the first resume seeks to the start.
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
		super.onDestroy();
		// The flag ends the BufferMonitor loop and blocks a late timeout message; pending messages
		// are dropped so they don't act on a destroyed screen.
		isFinishing = true;
		messageHandler.removeCallbacksAndMessages(null);
		videoView.stopPlayback();
	}

	public void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("视频加载中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 pauses behind the dialog, 2 resumes from the saved position, 3 and 6 stop
			// and close, 4 shows the dialog, 5 closes it and starts buffer monitoring.
			switch (msg.what) {
			case 1:
				if (!progressDialog.isShowing()) {
					progressDialog.show();
					savedPosition = videoView.getCurrentPosition();
					videoView.pause();
				}
				break;
			case 2:
				// Resumes only if message 1 showed the dialog, so repeated 2s during playback do
				// nothing.
				if (progressDialog.isShowing()) {
					closeProgressDialog();
					videoView.seekTo(savedPosition);
					videoView.start();
				}
				break;
			case 3:
				videoView.stopPlayback();
				if (progressDialog.isShowing()) {
					closeProgressDialog();
					showTip("加载超时");
					finish();
				}
				break;
			case 4:
				progressDialog.show();
				break;
			case 5:
				if (progressDialog.isShowing()) {
					closeProgressDialog();
				}
				 BufferMonitor bm = new BufferMonitor();
				 new Thread(bm).start();
				break;
			case 6:
				videoView.stopPlayback();
				if (progressDialog.isShowing()) {
					closeProgressDialog();
				}
				showTip("加载超时");
				finish();
				break;
			default:
				break;
			}
		}
	};

	class BufferMonitor implements Runnable {
		@Override
		public void run() {
			// Loops until isFinishing is set or the buffer reaches 99 percent, which sends a last
			// message 2.
			while (!isFinishing) {
				if (duration <= 0) {
					duration = videoView.getDuration();
				}
				currentPosition = videoView.getCurrentPosition();
				bufferPercent = videoView.getBufferPercentage();
				if (bufferPercent >= 99) {
					messageHandler.sendEmptyMessage(2);
					break;
				}

				// 50 percent of a 60000 ms video is 30000 ms. At position 28500 only 1500 ms is
				// ahead, not over 2000, so message 1 pauses; at 20000, 10000 ms is ahead, so
				// message 2 resumes.
				bufferedPosition = (int) (bufferPercent / 100.0 * duration);
				if ((bufferedPosition - currentPosition) <= 2000) {
					messageHandler.sendEmptyMessage(1);
				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	class PrepareTimeoutTask implements Runnable {

		/**
		 * Captured when onStart creates the task, so the 20000 ms window counts from then.
		 */
		Long startTime = Calendar.getInstance().getTimeInMillis();
		Long currentTime;

		@Override
		public void run() {
			do {
				currentTime = Calendar.getInstance().getTimeInMillis();
				if (isPrepared) {
					messageHandler.sendEmptyMessage(5);
					break;
				}
			} while (currentTime - startTime <= 20000);
			if (!isPrepared && !isFinishing) {
				messageHandler.sendEmptyMessage(6);
			}
		}
	}

	public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				showTip("无法播放视频");
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						finish();
					}
				}, 2000);
				break;
			}
			// Only unknown errors get a tip and a close 2000 ms later. Returning false also makes
			// MediaPlayer call the completion listener.
			return false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentBackPressTime = System.currentTimeMillis();
			// The first press, or one more than 2000 ms after the last, only shows a tip; a second
			// press within 2000 ms stops playback and closes. Returning true consumes the key.
			if (currentBackPressTime - lastBackPressTime > 2000) {
				showTip("再按一次退出播放");
				lastBackPressTime = currentBackPressTime;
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
