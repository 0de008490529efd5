/*
 * A hold-to-record video panel: pressing the record button starts a camera recording through
 * RecordManager, releasing after more than a second stops it and hands the file to a
 * RecordVideoListener, and dragging away first cancels it. ACTION_DOWN posts mPressRunnable, which
 * sends MSG_VIDEO_START_RECORDING to RecordHandler, which calls startRecording. RecordManager's
 * wellPrepared callback sends MSG_VIDEO_PREPARED, which starts a thread running
 * mCountDownRunnable. That thread adds 50 ms to mTime per tick until isRecording clears or the
 * 6000 ms limit stops recording and sends MSG_REACH_MAXIMUM_TIME. isRecording, isBeyond and mTime
 * are shared between the UI and timer threads, and stop decisions lock on the view. showDisplay
 * must run before touches, because it sets canRecord from the permission checks.
 */
package cn.bratevel.gohealth.module.im.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.im.util.PermissionChecker;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.im.media.MediaUtil;
import com.obsarix.im.media.RecordManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Implements RecordManager's preview-size and record-state listeners so the manager can report
 * back, and SurfaceHolder.Callback only to be registered on the preview holder.
 */
public class VideoRecordView extends LinearLayout implements SurfaceHolder.Callback, View.OnTouchListener, RecordManager.PreviewSizeListener, RecordManager.RecordStateListener {
    private static final String TAG = "RecordVideoView";
    /** 录制计时间隔(ms) */
    private static final int RECORDING_INTERVAL = 50;
    /**
     * Delay in ms between finger down and the start request; a release before then removes the
     * pending runnable, so a plain tap never starts recording.
     */
    private static final int TAP_TIMEOUT = 115;
    /** 最小录制时间(ms) */
    private static final int RECORDING_MIN_LIMIT = 1000;
    /** 最大录制时间(ms) */
    private static final int MAX_RECORDING_TIME = 6000;
    // 当手指移动到view的上边距加此值以上的时候，显示取消录制的tips
    private static final int DISTANCE_CANCEL_Y = 50;
    /**
     * Message codes handled by RecordHandler.
     */
    private static final int MSG_VIDEO_PREPARED = 0x10, MSG_VIDEO_START_RECORDING = 0x11, MSG_REACH_MAXIMUM_TIME = 0x12;
    private RecordManager mRecordManager;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private CountDownView mCountDownView;
    private TextView mTouchView;
    private View mPreviewLayout;
    private TextView mTipsZoom, mTipsBottom, mTipsmid;
    private ImageView mMoreView, mEyeView;
    private Context mContext;
    private RecordHandler mHandler;
    /**
     * mWidth is the screen width, mHeight is width*4/3 (passed to the camera and used for the
     * surface) and mRecodHeight is width*3/4 (the preview container); for a width of 1080 these
     * are 1440 and 810. mTime holds the recorded milliseconds, written by the timer thread and
     * read on release. interverZoom is the double-tap window in ms.
     */
    private volatile int mWidth, mHeight, mRecodHeight = 0, mTime, wRate = 4, hRate = 3, interverZoom = 600;
    private long countZoom, diffZoom;
    /**
     * Flags read and written by both the UI thread and the timer thread; canRecord is set only by
     * showDisplay.
     */
    private volatile boolean isRecording, isBeyond, canRecord;
    private String mFilePath;
    private RecordVideoListener mRecordVideoListener;
    private View mGreyScreenView;
    private AlphaAnimation alphaAnimation;

    public VideoRecordView(Context context) {
        super(context);
        init(context);
    }

    public VideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_CANCEL = 3;
    /**
     * Drives which tip is shown and, on release, whether recording is stopped and kept or
     * cancelled.
     */
    private int mCurrentState = STATE_NORMAL;

    /**
     * Order matters: initRecordView must create the views before initSize reads mPreviewLayout's
     * params and before initDoubleClick registers on mSurfaceView. The handler must exist before
     * any touch arrives.
     */
    private void init(Context context) {
        mContext = context;
        mHandler = new RecordHandler(this);
        setBackgroundColor(Color.BLACK);
        setGravity(Gravity.BOTTOM);
        setOrientation(LinearLayout.VERTICAL);
        initRecordView();
        mRecordManager = new RecordManager(mContext.getApplicationContext());
        mRecordManager.setOnRecordStateChangeListener(this);
        mRecordManager.setOnPreviewSizeChangeListener(this);
        initSize();
        initDoubleClick();
        postTips();
    }

    private void initRecordView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_view_record_video, null);
        mPreviewLayout = view.findViewById(R.id.preview_layout);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.preview);
        mHolder = mSurfaceView.getHolder();
        mHolder.setKeepScreenOn(true);
        mHolder.addCallback(this);
        mTipsZoom = (TextView) view.findViewById(R.id.tips_zoom);
        mTipsBottom = (TextView) view.findViewById(R.id.tips_up_cancel);
        mTipsBottom.setVisibility(GONE);
        mTipsmid = (TextView) view.findViewById(R.id.tips_cancel);
        mTipsmid.setVisibility(GONE);
        mCountDownView = (CountDownView) view.findViewById(R.id.countDownView);
        mCountDownView.setBackgroundColor(getResources().getColor(R.color.text_green_31b468));
        // Gives the countdown bar the full 6000 ms maximum so it fills at the same moment the
        // timer thread hits the limit.
        setDuration(MAX_RECORDING_TIME);
        mTouchView = (TextView) view.findViewById(R.id.recording);
        mTouchView.setOnTouchListener(this);
        mMoreView = (ImageView) view.findViewById(R.id.more);
        mGreyScreenView = view.findViewById(R.id.grey_screen);
        mEyeView = (ImageView) view.findViewById(R.id.iv_eye);
        addView(view);
    }

    /**
     * diffZoom holds the first click's timestamp after an odd click, and the gap between clicks
     * after the second. For example, clicks 400 ms apart give 400 ≤ 600, so the view zooms; clicks
     * 900 ms apart only reset the counters, and the next click starts a new pair.
     */
    private void initDoubleClick() {
        mSurfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countZoom++;
                diffZoom = System.currentTimeMillis() - diffZoom;
                if (countZoom >= 2) {
                    if (diffZoom <= interverZoom) {
                        mRecordManager.zoom();
                    }
                    countZoom = 0;
                    diffZoom = 0;
                }
            }
        });
    }

    /**
     * Edits the preview container's existing params object in place, before the first layout pass,
     * so no setLayoutParams call follows.
     */
    private void initSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = mWidth * wRate / hRate;
        mRecodHeight = mWidth * hRate / wRate;
        ViewGroup.LayoutParams params = mPreviewLayout.getLayoutParams();
        params.width = mWidth;
        params.height = mRecodHeight;
    }

    /**
     * Hides the zoom hint 2000 ms after construction.
     */
    private void postTips() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mTipsZoom.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Shows the grey cover and eye icon when recording is not allowed, and hides both otherwise.
     */
    private void setCurtainsVisible(boolean visible) {
        if (visible) {
            mGreyScreenView.setVisibility(View.VISIBLE);
            mEyeView.setVisibility(View.VISIBLE);
        } else {
            mGreyScreenView.setVisibility(View.GONE);
            mEyeView.setVisibility(View.GONE);
        }
    }

    public void setCallback(RecordVideoListener callback) {
        mRecordVideoListener = callback;
    }

    public void setButtonText(String text) {
        if (mTouchView != null) {
            mTouchView.setText(text);
        }
    }

    public void setButtonText(int res) {
        if (mTouchView != null) {
            mTouchView.setText(res);
        }
    }

    /**
     * An unmeasured view (width or height 0) has no target size, so the file is decoded at full
     * size; otherwise MediaUtil scales it to the view's size.
     */
    public void setPreViewImg(String path) {
        if (mMoreView != null) {
            if (TextUtils.isEmpty(path)) {
                mMoreView.setImageBitmap(null);
            } else {
                int width = mMoreView.getWidth();
                int height = mMoreView.getHeight();
                if (width > 0 && height > 0) {
                    mMoreView.setImageBitmap(MediaUtil.decodeBitmapFromFile(path, width, height));
                } else {
                    mMoreView.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 重新设置 SurfaceView 的布局：宽度填满，高度为 mHeight，水平居中
     */
    public void changeSizeChange(int width, int height) {
        ViewGroup.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mHeight);
        ((FrameLayout.LayoutParams) layout).gravity = Gravity.CENTER_HORIZONTAL;
        mSurfaceView.setLayoutParams(layout);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    private void setDuration(long duration) {
        if (mCountDownView != null) {
            mCountDownView.setDuration(duration);
        }
    }

    /**
     * Runs on the handler's thread via MSG_VIDEO_START_RECORDING. The output path is read right
     * after starting so handleFinish can later check and report that file.
     */
    public void startRecording() {
        if (mCountDownView == null || mRecordManager == null) {
            ToastUtils.showNewToast(mContext, "未知错误！");
        } else {
            mRecordManager.startVideoRecording(mHolder, mWidth, mHeight);
            mCountDownView.start();
            mFilePath = mRecordManager.getVideoFile();
        }
    }

    /**
     * Clears isRecording first so the timer loop ends. If stopping or creating the thumbnail
     * throws, it falls back to cancelRecording. Also called from the timer thread when the maximum
     * time is reached.
     */
    public void stopRecording() {
        isRecording = false;
        if (mRecordManager != null) {
            try {
                mRecordManager.stopRecording();
                mRecordManager.createThumbnail();
            } catch (Exception e) {
                e.printStackTrace();
                cancelRecording();
            }
        }
    }

    public void stopCountDown() {
        if (mCountDownView != null) {
            mCountDownView.stop();
        }
    }

    private void cancelRecording() {
        isRecording = false;
        stopCountDown();
        if (mRecordManager != null) {
            mRecordManager.cancelRecoding();
        }
    }

    /**
     * Returns true for every event so the button receives the whole gesture, from down through up
     * or cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            Log.i("AudioRecordButton", "ACTION_DOWN--------------");
            // Without permissions, down, up and cancel only report failure to the listener.
            if (!canRecord) {
                onFailed();
                break;
            }
            // Set at finger down, before recording really starts, so ACTION_MOVE can already
            // switch tips during the tap delay.
            isRecording = true;
            postDelayed(mPressRunnable, TAP_TIMEOUT);
            break;
        case MotionEvent.ACTION_UP:
            if (!canRecord) {
                onFailed();
                break;
            }
            // mTime only grows after the prepared callback starts the timer thread. A release at
            // 800 ms therefore goes to the too-short branch, while a release at 3000 ms in
            // STATE_RECORDING stops and finishes. isBeyond lets this branch run after the timer
            // already stopped at the limit and cleared isRecording, in which case the timer's
            // message handles the finish.
            if ((isRecording || isBeyond) && mTime > RECORDING_MIN_LIMIT) {
                // Locks on the same object as the timer thread's limit check, so a release and the
                // limit cannot both stop the recording.
                synchronized (this) {
                    if (isRecording && mCurrentState == STATE_RECORDING) {
                        Log.e(TAG, "正常录制结束......");
                        stopRecording();
                        handleFinish();
                    } else if (mCurrentState == STATE_WANT_CANCEL) {
                        cancelRecording();
                    }
                }
            } else {
                Log.e(TAG, "录制太短......");
                // Drops the pending press runnable and start message so a quick tap cannot begin
                // recording after the finger has lifted.
                removeCallbacks(mPressRunnable);
                mHandler.removeMessages(MSG_VIDEO_START_RECORDING);
                cancelRecording();
                changeState(STATE_NORMAL);
                ToastUtils.showNewToast(mContext, "录制时间过短！");
            }
            // Runs after every release, so the next press starts from STATE_NORMAL with mTime at
            // 0.
            resetState();
            break;
        case MotionEvent.ACTION_MOVE:
            if (isRecording) {
                // Leaving the bounds switches to want-cancel and coming back returns to recording;
                // only the state at release decides stop or cancel.
                if (wantCancel(x, y)) {
                    changeState(STATE_WANT_CANCEL);
                } else {
                    changeState(STATE_RECORDING);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (!canRecord) {
                onFailed();
                break;
            }
            removeCallbacks(mPressRunnable);
            mHandler.removeMessages(MSG_VIDEO_START_RECORDING);
            cancelRecording();
            resetState();
            break;
        }
        return true;
    }

    /**
     * Passes canRecord, so the listener receives false for missing permissions and true for a
     * recording that produced an empty file.
     */
    private void onFailed() {
        if (mRecordVideoListener != null) {
            mRecordVideoListener.onFailed(canRecord);
        }
    }

    /**
     * Reached from a normal release or from MSG_REACH_MAXIMUM_TIME, and needs mFilePath from
     * startRecording. A zero-length file means nothing was written, so it is deleted and reported
     * as a failure.
     */
    private void handleFinish() {
        stopCountDown();
        File file = new File(mFilePath);
        if (file.length() > 0) {
            // 如果文件不为空，将视频路径、缩略图信息和视频时长传过去
            if (mRecordVideoListener != null) {
                mRecordVideoListener.onFinish(mFilePath, mRecordManager.getThumbnailPath(), mRecordManager.getThumbnailWidth(), mRecordManager
                        .getThumbnailHeight(), MediaUtil.getMediaDuration(mFilePath));
            }
        } else {
            file.delete();
            onFailed();
        }
    }

    /**
     * Does nothing if the state is unchanged. The recording tip is shown only while isRecording is
     * true.
     */
    private void changeState(int state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (state) {
            case STATE_NORMAL:
                mTipsBottom.setVisibility(View.GONE);
                mTipsmid.setVisibility(View.GONE);
                break;
            case STATE_RECORDING:
                if (isRecording) {
                    mTipsZoom.setVisibility(View.GONE);
                    mTipsBottom.setVisibility(View.VISIBLE);
                    mTipsmid.setVisibility(View.GONE);
                }
                break;
            case STATE_WANT_CANCEL:
                mTipsZoom.setVisibility(View.GONE);
                mTipsBottom.setVisibility(View.GONE);
                mTipsmid.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void resetState() {
        isRecording = false;
        isBeyond = false;
        changeState(STATE_NORMAL);
        mTime = 0;
        mCountDownView.reset();
    }

    /**
     * Only the vertical direction has a margin. With DISTANCE_CANCEL_Y at 50, y = -60 means cancel
     * while y = -30 still counts as recording; any x below 0 or beyond the width cancels at once.
     */
    private boolean wantCancel(int x, int y) {
        // 判断是否超出录制按钮的左右边界
        if (x < 0 || x > getWidth()) {
            return true;
        }
        // 判断是否超出上下边界太远
        if (y < -DISTANCE_CANCEL_Y || y > getHeight() + DISTANCE_CANCEL_Y) {
            return true;
        }
        return false;

    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5, which yields 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * onFinish receives the video path, thumbnail path and size, and the duration that MediaUtil
     * reads from the file.
     */
    public interface RecordVideoListener {
        void onFinish(String filePath, String previewPath, int w, int h, int duration);

        void onFailed(boolean hasPermission);
    }

    /**
     * Runs on its own thread and ticks every 50 ms, so 120 ticks reach the 6000 ms limit. At the
     * limit it stops under the view lock and posts the finish message; stopRecording clears
     * isRecording, which ends the loop. An interrupt only logs, and the loop continues while
     * isRecording is true.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(RECORDING_INTERVAL);
                    mTime += RECORDING_INTERVAL;
                    if (mTime >= MAX_RECORDING_TIME) {
                        isBeyond = true;
                        synchronized (VideoRecordView.this) {
                            if (isRecording) {
                                stopRecording();
                                mHandler.sendEmptyMessage(MSG_REACH_MAXIMUM_TIME);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    ToastUtils.showNewToast(mContext, "录制出错！");
                    Log.e(TAG, "Record Error: " + e.getMessage());
                }
            }
        }
    };

    /**
     * Posted by ACTION_DOWN with View.postDelayed; it only forwards to the handler.
     */
    private Runnable mPressRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_VIDEO_START_RECORDING);
        }
    };

    public void stopPreview() {
        mRecordManager.releaseCamara();
    }

    /**
     * Opens the camera on a new thread; showDisplay opens it on the calling thread instead.
     */
    public void startPreview() {
        (new Thread() {
            @Override
            public void run() {
                mRecordManager.initCamera(mHolder, mWidth, mHeight);
            }
        }).start();
    }

    /**
     * Sends the prepared event to the handler, which starts the timer thread and switches to the
     * recording state there.
     */
    @Override
    public void wellPrepared() {
        mHandler.sendEmptyMessage(MSG_VIDEO_PREPARED);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        changeSizeChange(width, height);
    }

    /**
     * Stops under the same lock as the release and timer paths, but keeps the camera open;
     * onDestroy releases the camera.
     */
    public void onPause() {
        synchronized (this) {
            isRecording = false;
            if (mRecordManager != null) {
                mRecordManager.stopRecording();
            }
        }
        stopCountDown();
    }

    public void onDestroy() {
        if (mRecordManager != null) {
            mRecordManager.stopRecording();
            mRecordManager.releaseCamara();
        }
    }

    /**
     * Must run before recording can work, since it sets canRecord. Without permissions the cover
     * stays visible and the listener is told; with them the cover fades out.
     */
    public void showDisplay() {
        canRecord = PermissionChecker.hasRecordAudioPermission() && PermissionChecker.hasCameraPermission();
        if (canRecord) {
            mRecordManager.initCamera(mHolder, mWidth, mHeight);
        } else {
            onFailed();
        }
        setCurtainsVisible(!canRecord);
        if (canRecord) {
            showAnimation();
        }
    }

    /**
     * The single 500 ms fade from opaque to transparent is shared by both views. Its listener
     * keeps them visible while it runs and hides them at the end, revealing the preview.
     */
    private void showAnimation() {
        mEyeView.clearAnimation();
        mGreyScreenView.clearAnimation();
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500); // 设置动画显示的时间.单位:毫秒
        alphaAnimation.setInterpolator(new AccelerateInterpolator());// 设置动画插入器,就是动画的频率
        mEyeView.startAnimation(alphaAnimation);
        mGreyScreenView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mEyeView.setVisibility(View.VISIBLE);
                mGreyScreenView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEyeView.setVisibility(View.GONE);
                mGreyScreenView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Needs showAnimation to have run first, since it cancels the stored animation before putting
     * the grey cover back.
     */
    public void offDisplay() {
        alphaAnimation.cancel();
        mGreyScreenView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only a weak reference to the view, so queued messages do not hold it in memory;
     * videoRecordView just caches the latest lookup.
     */
    private static class RecordHandler extends Handler {
        public final WeakReference<VideoRecordView> reference;
        private VideoRecordView videoRecordView;

        public RecordHandler(VideoRecordView view) {
            this.reference = new WeakReference<VideoRecordView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            videoRecordView = reference.get();
            switch (msg.what) {
            case MSG_VIDEO_PREPARED:
                // The timer thread starts only once RecordManager reports it is prepared, so the
                // time before that does not count toward the one-second minimum.
                new Thread(videoRecordView.mCountDownRunnable).start();
                videoRecordView.changeState(STATE_RECORDING);
                break;
            case MSG_VIDEO_START_RECORDING:
                videoRecordView.startRecording();
                break;
            case MSG_REACH_MAXIMUM_TIME:
                Log.e(TAG, "到达最大录制时间......");
                videoRecordView.handleFinish();
                break;
            default:
                break;
            }
        }
    }
}
