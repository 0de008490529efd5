/*
 * A press-and-hold button that records audio through RecordManager and reports each stage to an
 * AudioRecordListener. A touch down asks the listener whether recording is allowed, switches to
 * RECORDING and, 115 ms later, starts the recorder on a worker thread. RecordManager's
 * wellPrepared callback reaches RecordButtonHandler, which vibrates and starts a polling thread
 * that adds 50 ms to mTime per tick, posts volume updates and stops the recorder at 60000 ms.
 * Dragging away switches to WANT_CANCEL, and the release then reports too short, delivers the file
 * or cancels. The flags isRecording, isUp and isBeyond and the counter mTime are shared between
 * the UI thread and these worker threads.
 */
package com.obsarix.im.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.obsarix.util.VibrationHelper;
import com.obsarix.im.media.RecordManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioRecordButton extends Button implements RecordManager.RecordStateListener {
    public static final String TAG = "AudioRecordButton";
    private Context mContext;
    private RecordManager mRecordManager;
    /**
     * Vertical margin in pixels outside the top or bottom edge before a move counts as cancel;
     * horizontally wantCancel allows no margin.
     */
    private static final int DISTANCE_CANCEL_Y = 80;//上滑距离
    /**
     * Message codes that RecordButtonHandler switches on.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOLUME_CHAMGED = 0x111;
    private static final int MSG_DIALOG_DISMISS = 0x112;
    private static final int MSG_REACH_MAXIMUM_TIME = 0x113;
    private static final int MSG_CHANGE_STATE = 0x114;
    /**
     * A release before mTime reaches 1000 is reported through onLittleTime, and a delivered time
     * below it is raised to 1000.
     */
    private static final int MIN_RECORDING_TIME = 1000;
    private static final int MAX_RECORDING_TIME = 60000;
    /**
     * Polling tick in ms: mTime counts ticks, so the 60000 ms cap is reached after 1200 ticks.
     */
    private static final int RECORDING_INTERVAL = 50;
    /**
     * Delay before the recorder starts, so a tap released within 115 ms never reaches
     * startAudioRecording.
     */
    private static final int TAP_TIMEOUT = 115;

    /**
     * One per button, so each button's messages go to the handler that button built.
     */
    private RecordButtonHandler mHandler;

    /**
     * 录制状态
     */
    public enum RecordState {
        NORMAL, RECORDING, WANT_CANCEL
    }

    /**
     * Starts as null, so the constructor's changeState(NORMAL) still sets the label.
     */
    private RecordState currentState;

    /**
     * 是否正在录制
     */
    private boolean isRecording;
    /**
     * Set on release or cancel; the delayed start thread reads it, so a finger lifted before that
     * thread runs skips the start.
     */
    private boolean isUp;
    /**
     * Set when the poll loop hit the cap and stopped the recorder itself, so the release that
     * follows is not treated as a too-short recording.
     */
    private boolean isBeyond;
    /**
     * Replaced by the listener's answer on each touch down; stays false if there is no listener
     * and setCanRecord was never called.
     */
    private boolean canRecord;

    /**
     * Elapsed time in ms summed from poll ticks, not read from a clock; resetState sets it back to
     * 0.
     */
    private int mTime;
    private AudioRecordListener audioRecordListener;
    /**
     * 启动录音进程
     */
    private Runnable mPressRunnable = new Runnable() {

        @Override
        public void run() {
            // isUp is checked when this thread runs, not when the press is posted, so a release in
            // between skips the start.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mRecordManager != null && !isUp) {
                        mRecordManager.startAudioRecording();
                    }

                }
            }).start();
        }
    };
    public Runnable mGetVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends when isRecording goes false, either through resetState on release or through
            // the cap branch below.
            while (isRecording) {
                try {
                    Thread.sleep(RECORDING_INTERVAL);
                    mTime += RECORDING_INTERVAL;
                    mHandler.sendEmptyMessage(MSG_VOLUME_CHAMGED);
                    if (mTime >= MAX_RECORDING_TIME) {
                        // Clearing isRecording first ends the loop after this tick; the UI thread
                        // then finishes the recording through MSG_REACH_MAXIMUM_TIME.
                        isRecording = false;
                        Log.e(TAG, "到达最大的录制时间......1");
                        if (mRecordManager != null) {
                            mRecordManager.stopRecording();
                            isBeyond = true;
                        }
                        mHandler.sendEmptyMessage(MSG_REACH_MAXIMUM_TIME);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The handler binds to the Looper of the constructing thread, normally the UI thread, so
        // the worker threads post their messages there.
        mHandler = new RecordButtonHandler(this);
        // No listener is set yet during construction, so this call only sets the label.
        changeState(RecordState.NORMAL);
        mRecordManager = new RecordManager(mContext.getApplicationContext());
        mRecordManager.setOnRecordStateChangeListener(this);
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public AudioRecordListener getAudioRecordListener() {
        return audioRecordListener;
    }

    public void setAudioRecordListener(AudioRecordListener audioRecordListener) {
        this.audioRecordListener = audioRecordListener;
    }

    private void onFailed() {
        if (audioRecordListener != null) {
            audioRecordListener.onFailed(canRecord);
        }
    }

    /**
     * Results: an empty path calls onFailed; a zero-length file is deleted and then onFailed is
     * called; otherwise mTime is clamped and passed with the path to onFinish, for example 750
     * becomes 1000. With no listener, nothing is delivered and the file is kept.
     */
    private void handleFinish() {
        String path = mRecordManager.getAudioFile();
        if (TextUtils.isEmpty(path)) {
            onFailed();
            return;
        }
        File file = new File(path);
        Log.e(TAG, "handleFinish=>>>>> " + path);
        if (file.length() > 0) {
            if (audioRecordListener != null) {
                if (mTime < MIN_RECORDING_TIME) {
                    mTime = MIN_RECORDING_TIME;
                } else {
                    if (mTime > MAX_RECORDING_TIME) {
                        mTime = MAX_RECORDING_TIME;
                    }
                }
                audioRecordListener.onFinish(mTime, path);
            }
        } else {
            file.delete();
            onFailed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction, not getActionMasked, so pointer-down and pointer-up events from a second
        // finger carry index bits and match none of these cases.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isUp = false;
                if (audioRecordListener != null) {
                    canRecord = audioRecordListener.canRecord();
                }
                if (!canRecord) {
                    onFailed();
                    break;
                }
                // isRecording is still false here, so changeState does not call onStartRecord;
                // that call comes later, with MSG_AUDIO_PREPARED.
                changeState(RecordState.RECORDING);
                isRecording = true;
                postDelayed(mPressRunnable, TAP_TIMEOUT);

                break;
            case MotionEvent.ACTION_MOVE:

                // After the cap clears isRecording, moves no longer change the state.
                if (isRecording) {
                    //根据x,y判断是否想要退出
                    if (wantCancel(x, y)) {
                        changeState(RecordState.WANT_CANCEL);
                    } else {
                        changeState(RecordState.RECORDING);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                isUp = true;
                if (!canRecord) {
                    onFailed();
                    break;
                }
                // Parsed as (!isRecording && !isBeyond) || mTime < 1000. For example, a release at
                // mTime 600 takes this branch, while a release after the cap has isBeyond set and
                // mTime at 60000 and does not.
                if (!isRecording && !isBeyond || mTime < MIN_RECORDING_TIME) {
                    Log.e(TAG, "录制太短......------------");
                    removeCallbacks(mPressRunnable);
                    if (audioRecordListener != null) {
                        audioRecordListener.onLittleTime();
                    }
                    // Called even when the recorder never started because the press was shorter
                    // than the 115 ms delay.
                    mRecordManager.cancelRecoding();
                    // 1300 - 700 gives 600 ms, after which the handler calls onEndRecord.
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300 - 700);
                } else if (isRecording && currentState == RecordState.RECORDING) {
                    Log.e(TAG, "正常录制结束......");
                    try {
                        mRecordManager.stopRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the stop throws, the recording is cancelled instead, and handleFinish
                        // then goes by whatever file path and length remain.
                        mRecordManager.cancelRecoding();
                    }
                    if (audioRecordListener != null) {
                        audioRecordListener.onEndRecord();
                    }
                    handleFinish();

                } else if (currentState == RecordState.WANT_CANCEL) {
                    if (audioRecordListener != null) {
                        audioRecordListener.onEndRecord();
                    }
                    mRecordManager.cancelRecoding();
                }
                // Clearing isRecording here also ends the polling thread's loop.
                resetState();
                break;
            case MotionEvent.ACTION_CANCEL: {
                isUp = true;
                if (!canRecord) {
                    onFailed();
                    break;
                }
                // A cancelled gesture, such as when a parent view takes over the touch stream,
                // discards the recording and delivers nothing.
                mRecordManager.cancelRecoding();
                if (audioRecordListener != null) {
                    audioRecordListener.onEndRecord();
                }
                resetState();
                break;
            }
        }
        // Button is clickable, so super returns true and the view keeps getting the rest of the
        // gesture.
        return super.onTouchEvent(event);
    }

    private void resetState() {
        isRecording = false;
        isBeyond = false;
        changeState(RecordState.NORMAL);
        mTime = 0;
    }

    /**
     * Example with height 120: y = -50 stays RECORDING, while y = -81 or y = 201 switches to
     * WANT_CANCEL; any x below 0 or above the width also switches.
     */
    private boolean wantCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -DISTANCE_CANCEL_Y || y > getHeight() + DISTANCE_CANCEL_Y) {
            return true;
        }
        return false;
    }

    /**
     * 更具状态变更UI
     */
    private void changeState(RecordState state) {
        // onStatusChange fires on every call, including the repeated states sent on each move; the
        // label and onStartRecord change only on a real transition.
        if (audioRecordListener != null) {
            audioRecordListener.onStatusChange(state);
        }
        if (currentState != state) {
            currentState = state;
            switch (state) {
                case NORMAL:
                    setText("按住说话");
                    break;
                case RECORDING:
                    setText("松开结束");

                    // True only when returning from WANT_CANCEL during a recording, so
                    // onStartRecord fires again on that return.
                    if (isRecording) {
                        if (audioRecordListener != null) {
                            audioRecordListener.onStartRecord();
                        }

                    }
                    break;
                case WANT_CANCEL:
                    setText("松开手指 取消发送");

                    break;
            }
        }
    }


    @Override
    public void wellPrepared() {
        // RecordManager calls this back; posting the message moves the work onto the handler's
        // thread.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**
     * Callbacks for the recording's stages; onFinish gets the clamped mTime value and the recorded
     * file's path.
     */
    public interface AudioRecordListener {
        boolean canRecord();

        void onFailed(boolean isCanRecord);

        void onStartRecord();

        void onEndRecord();

        void onLittleTime();

        void onUpdateVolumeLevel(int level);

        void onStatusChange(RecordState recordState);

        void onFinish(float seconds, String filePath);
    }

    /**
     * Reaches the button through a weak reference, but also reads mContext and mRecordManager of
     * the enclosing instance directly.
     */
    class RecordButtonHandler extends Handler {
        public final WeakReference<AudioRecordButton> reference;
        private AudioRecordButton audioRecordButton;

        public RecordButtonHandler(AudioRecordButton audioRecordButton) {
            reference = new WeakReference<AudioRecordButton>(audioRecordButton);
        }

        @Override
        public void handleMessage(Message msg) {
            this.audioRecordButton = reference.get();
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    VibrationHelper.vibrate(mContext, 100L);
                    // Polling starts only once the recorder is prepared, so mTime counts from that
                    // moment, not from the press.
                    new Thread(audioRecordButton.mGetVolumeRunnable).start();
                    if (audioRecordButton.audioRecordListener != null) {
                        audioRecordButton.audioRecordListener.onStartRecord();
                    }
                    break;
                case MSG_VOLUME_CHAMGED:
                    if (audioRecordButton.audioRecordListener != null) {
                        // Called once per 50 ms poll tick with the recorder's current level.
                        audioRecordButton.audioRecordListener.onUpdateVolumeLevel(mRecordManager.getVoiceLevel(8));
                    }
                    break;
                case MSG_DIALOG_DISMISS:
                    if (audioRecordButton.audioRecordListener != null) {
                        audioRecordButton.audioRecordListener.onEndRecord();
                    }
                    break;
                // Cap reached: deliver the file, which is clamped to 60000 ms, then end and return
                // the button to NORMAL; the following release resets the flags and time.
                case MSG_REACH_MAXIMUM_TIME:
                    audioRecordButton.handleFinish();
                    if (audioRecordButton.audioRecordListener != null) {
                        audioRecordButton.audioRecordListener.onEndRecord();
                    }
                    audioRecordButton.changeState(RecordState.NORMAL);
                    break;
                case MSG_CHANGE_STATE:
                    audioRecordButton.changeState(RecordState.NORMAL);
                    break;
            }

        }

    }
}
