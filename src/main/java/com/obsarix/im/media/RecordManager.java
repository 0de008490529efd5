/*
 * Records audio to an AMR file, or video with a back-camera preview to an MP4 file, and can write
 * a JPEG thumbnail beside the video. Each start call sets recordType (1 audio, 2 video), stops any
 * recording in progress, builds output paths with prepareOutputFile, then configures a fresh
 * MediaRecorder, fires wellPrepared after prepare and then starts it. Video needs a Camera opened
 * by initCamera; the camera is unlocked for the recorder and locked again in releaseRecorder, so
 * preview and zoom can go on between takes. A failed start runs cancelRecoding, which deletes the
 * partial file and its thumbnail, and then resetState; release frees both camera and recorder.
 */
package com.obsarix.im.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.obsarix.util.ToastUtils;
import com.obsarix.common.file.FileUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 视屏录制工具类
 */
@SuppressLint("NewApi")
public class RecordManager implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

	private static final String TAG = "RecordManager";

	// 录制音频文件地址、视频文件地址和缩略图地址
	private String videoFile, audioFile, thumbnailPath;

	private Context context;

	private MediaRecorder recorder;
	private Camera camera;
	/**
	 * initCamera uses 25 fps when the camera lists it, otherwise the highest listed rate below 25;
	 * 15 is the starting value, kept when no listed rate fits.
	 */
	public static final int PREFERRED_FRAME_RATE = 25;
	public static final int FALLBACK_FRAME_RATE = 15;
	/**
	 * Frame rate shared by the camera preview parameters and the video profile; only initCamera
	 * changes it.
	 */
	private int frameRate = FALLBACK_FRAME_RATE;
	/**
	 * Audio settings used both by the AMR audio recorder and by the AAC track of the video
	 * profile.
	 */
	private int audioBitRate = 96000;
	private int audioSampleRate = 22050;
	private int audioChannels = 1;
	/**
	 * Set true only after start() returns; releaseRecorder clears it, and stopRecording and
	 * getVoiceLevel consult it.
	 */
	private boolean recording = false;// 是否正在录制
	private boolean videoRecording = false;
	/**
	 * Parameters re-read from the camera after initCamera applies them; the zoom checks treat null
	 * as no zoom support.
	 */
	private Camera.Parameters cameraParameters;
	/**
	 * Used both as the preview size and as the video frame size; startVideoRecording falls back to
	 * 320x240 when initCamera never set it.
	 */
	private Point previewSize;

	// 录制准备完成监听器
	public RecordStateListener recordStateListener;

	/**
	 * Flipped by zoomIn and zoomOut so that zoom() alternates between the two.
	 */
	private boolean zoomedIn;

	// 预览大小监听器
	public PreviewSizeListener previewSizeListener;

	/**
	 * 录制准备完成接口
	 * 
	 */
	public interface RecordStateListener {
		public void wellPrepared();
	}

	/**
	 * 预览大小接口监听
	 */
	public interface PreviewSizeListener {
		public void onSizeChanged(int width, int height);
	}

	// 录制对齐大小
	public static final int SIZE_ALIGN = 8;

	/**
	 * 视频录制对象构造
	 * 
	 * @param context
	 * @主要功能：视频录制对象构造
	 */
	public RecordManager(Context context) {
		this.context = context;
	}

	/**
	 * 设置录制视频状态监听接口对象
	 * 
	 * @param listener
	 */
	public void setOnRecordStateChangeListener(RecordStateListener listener) {
		this.recordStateListener = listener;
	}

	/**
	 * 设置预览大小接口对象
	 * 
	 * @param cameraSizeListener
	 */
	public void setOnPreviewSizeChangeListener(PreviewSizeListener cameraSizeListener) {
		this.previewSizeListener = cameraSizeListener;
	}

	// 生成预览的临时文件
	private void prepareOutputFile(int recordType) {
		// Type 1 sets only audioFile, type 2 sets videoFile and thumbnailPath, and any other value
		// leaves all paths as they were.
		if (recordType == 1) {
			// 创建临时录制文件
			audioFile = FileNameGenerator.generateFileName(context, 1);
		} else if (recordType == 2) {
			// 创建录制的临时文件
			videoFile = FileNameGenerator.generateFileName(context, 2);
			// 创建缩略图文件
			thumbnailPath = videoFile.substring(0, videoFile.lastIndexOf(".mp4")) + ".jpg";
		}
	}

	/**
	 * 获取音频文件
	 * 
	 * @return
	 */
	public String getAudioFile() {
		return audioFile;
	}

	/**
	 * 获取视频文件
	 * 
	 * @return
	 */
	public String getVideoFile() {
		return videoFile;
	}

	/**
	 * 获取视频缩略图
	 * 
	 * @return
	 */
	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	/**
	 * Used after a failed start so the getters return null; thumbnailPath is left as it was.
	 */
	private void resetState() {
		recordType = -1;
		audioFile = null;
		videoFile = null;
	}

	/**
	 * 开始录制音频
	 */
	public void startAudioRecording() {
		// Set first because cancelRecoding in the catch block reads it to choose which file to
		// delete.
		recordType = 1;
		// A recording already running is stopped and its recorder released before a new recorder
		// replaces it.
		if (recording) {
			stopRecording();
		}

		prepareOutputFile(recordType);

		recorder = new MediaRecorder();
		// Setters follow MediaRecorder's required order: source, then output format, then encoder
		// and its settings, then output file.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(audioSampleRate);
		recorder.setAudioEncodingBitRate(audioBitRate);
		recorder.setAudioChannels(audioChannels);
		recorder.setOutputFile(audioFile);
		recorder.setOnInfoListener(this);
		recorder.setOnErrorListener(this);

		try {
			if (recorder == null) {
				return;
			}
			recorder.prepare();
			// wellPrepared runs after prepare and before start, while the recorder is ready but
			// not yet recording.
			if (recordStateListener != null)
				recordStateListener.wellPrepared();
			recorder.start();
			recording = true;
		} catch (Exception e) {
			// Any failure in prepare or start releases the recorder, deletes the partial file,
			// then clears the paths and recordType.
			cancelRecoding();
			resetState();
			Log.e(TAG, "错误：" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * -1 when idle or after a failed start, 1 for audio, 2 for video; it decides which file
	 * cancelRecoding deletes.
	 */
	private int recordType = -1;

	/**
	 * 开始录制视频
	 * 
	 * @param surfaceHolder
	 * @param viewWidth
	 * @param viewHeight
	 */
	public void startVideoRecording(SurfaceHolder surfaceHolder, int viewWidth, int viewHeight) {
		// Without a camera the method returns after the toast, leaving recordType and all paths
		// untouched.
		if (!hasCameraFeature(context)) {
			ToastUtils.showNewToast(context, "该设备没有摄像头！");
			return;
		}

		recordType = 2;
		if (recording) {
			stopRecording();
		}
		prepareOutputFile(recordType);

		recorder = new MediaRecorder();

		// A camera already opened for preview is reused, keeping its previewSize; if initCamera
		// fails, camera stays null and cancelRecoding releases the recorder just created.
		if (camera == null) {
			initCamera(surfaceHolder, viewWidth, viewHeight);
		}
		if (camera == null) {
			cancelRecoding();
			resetState();
			return;
		}
		// MediaRecorder.setCamera needs an unlocked camera; releaseRecorder locks it again
		// afterwards.
		camera.unlock();

		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Starts from the low-quality profile and overrides its size, container, codecs, rates and
		// channels with this class's fields.
		CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);

		if (previewSize == null) {
			previewSize = new Point();
			previewSize.x = 320;
			previewSize.y = 240;
		}

		profile.videoFrameWidth = previewSize.x;
		profile.videoFrameHeight = previewSize.y;
		profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
		profile.videoCodec = MediaRecorder.VideoEncoder.H264;
		profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		profile.videoBitRate = 777600;
		profile.videoFrameRate = frameRate;
		profile.audioBitRate = audioBitRate;
		profile.audioSampleRate = audioSampleRate;
		profile.audioChannels = audioChannels;
		// The 90-degree hint matches the display orientation set in initCamera, so players rotate
		// the stored frames the same way.
		recorder.setOrientationHint(90);

		// setProfile must come after both sources are set, and before the output file is set.
		recorder.setProfile(profile);

		recorder.setOutputFile(videoFile);
		recorder.setPreviewDisplay(surfaceHolder.getSurface());

		try {
			recorder.setOnInfoListener(this);
			recorder.setOnErrorListener(this);
			recorder.prepare();// 准备录制
			if (recordStateListener != null)
				recordStateListener.wellPrepared();// 录制视频回调接口
			recorder.start(); // 开始录制
			Log.d("小小视频", "开始拍摄=====>>>>");
			// Marks a session that used the camera; releaseRecorder clears it again.
			recording = true;
			videoRecording = true;
		} catch (Exception e) {
			Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
			cancelRecoding();
			resetState();
			e.printStackTrace();
		}
	}

	/**
	 * 摄像头检测
	 * 
	 * @param context
	 * @return
	 */
	private boolean hasCameraFeature(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 初始化摄像头
	 * 
	 * @param surfaceHolder
	 * @param viewHeight
	 * @param viewWidth
	 */
	public void initCamera(SurfaceHolder surfaceHolder, int viewHeight, int viewWidth) {
		// Any earlier camera is released first, so only one Camera handle is held at a time.
		if (camera != null) {
			releaseCamara();
		}
		try {
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			cameraParameters = camera.getParameters();
			List<String> focusModes = cameraParameters.getSupportedFocusModes();
			// Each optional setting below is applied only when the parameters report support for
			// it.
			if ((focusModes != null) && (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
				cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			List<String> awblList = cameraParameters.getSupportedWhiteBalance();
			if (awblList != null && awblList.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
				cameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			}

			// Stabilization is switched on through raw parameter keys only when the flag string
			// parses as true; a missing flag leaves it off.
			String flag = cameraParameters.get("video-stabilization-supported");
			if (!TextUtils.isEmpty(flag) && Boolean.valueOf(flag)) {
				cameraParameters.set("video-stabilization", "true");
			}

			List supportedPreviewFrameRates = cameraParameters.getSupportedPreviewFrameRates();
			if (supportedPreviewFrameRates != null) {

				// Example: listed rates [30, 15, 20] lack 25, so they are sorted to [15, 20, 30]
				// and scanned downwards; 30 is skipped and 20 becomes frameRate. If every rate is
				// above 25, frameRate keeps its earlier value.
				if (!supportedPreviewFrameRates.contains(PREFERRED_FRAME_RATE)) {
					Collections.sort(supportedPreviewFrameRates);
					for (int i = supportedPreviewFrameRates.size() - 1; i >= 0; i--) {
						if ((Integer) supportedPreviewFrameRates.get(i) <= PREFERRED_FRAME_RATE) {
							frameRate = (Integer) supportedPreviewFrameRates.get(i);
							break;
						}
					}
				} else {
					frameRate = PREFERRED_FRAME_RATE;
				}
			}

			cameraParameters.setPreviewFrameRate(frameRate);
			// The cam_mode keys are set on every model except those whose Build.MODEL contains one
			// of the listed strings.
			if (!isDevice("GT-N7100", "GT-I9308", "GT-I9300")) {
				cameraParameters.set("cam_mode", 1);
				cameraParameters.set("cam-mode", 1);
			}

			cameraParameters.setRecordingHint(true);
			cameraParameters.setPreviewFormat(ImageFormat.NV21);

			// The preview is always 320x240; the view sizes passed in are only logged, and
			// previewSizeListener is told this fixed size.
			previewSize = new Point();
			previewSize.x = 320;
			previewSize.y = 240;
			Log.e(TAG, "===========================================");
			Log.e(TAG, "控件宽高：" + viewHeight + "," + viewWidth);
			Log.e(TAG, "最佳尺寸：" + previewSize.x + "," + previewSize.y);

			cameraParameters.setPreviewSize(previewSize.x, previewSize.y);
			if (previewSizeListener != null) {
				previewSizeListener.onSizeChanged(previewSize.x, previewSize.y);
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			// Parameters are applied and then read back, so cameraParameters reflects what the
			// camera accepted before the preview starts.
			camera.setParameters(cameraParameters);
			cameraParameters = camera.getParameters();
			camera.startPreview();
		} catch (Exception e) {
			// Any failure goes through releaseCamara; if Camera.open itself threw, camera stays
			// null, which startVideoRecording checks.
			releaseCamara();
		}
	}

	/**
	 * Substring match on Build.MODEL: returns true when any given string occurs anywhere in the
	 * model name, and false when models is null; a null model is treated as an empty string.
	 */
	public static boolean isDevice(String... models) {
		String m = Build.MODEL == null ? "" : Build.MODEL;
		if (models != null && m != null) {
			for (String mm : models) {
				if (m.indexOf(mm) != -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 摄像头变焦
	 */
	public void zoom() {
		// 当多次点击了缩放按钮后就做相反的操作
		if (zoomedIn) {
			// 缩小
			zoomOut();
		} else {
			// 放大
			zoomIn();
		}
	}

	/**
	 * 放大
	 */
	public void zoomIn() {
		// Support is read from cameraParameters, so before a successful initCamera this only shows
		// the toast and returns.
		if (!isSupportedZoom()) {
			ToastUtils.showNewToast(context, "手机不支持变焦");
			return;
		}
		if (camera != null && cameraParameters != null) {
			// 放大到最大缩放比例减5
			int maxZoom = cameraParameters.getMaxZoom() - 5;
			// The target is getMaxZoom minus 5, so a maximum of 30 gives 25. The smooth path
			// animates to it, while the other path sets it in one step through setParameters.
			if (isSmoothZoomSupported()) {
				// 停止对焦
				camera.cancelAutoFocus();
				camera.startSmoothZoom(maxZoom);
			} else {
				// 停止对焦
				camera.cancelAutoFocus();
				cameraParameters.setZoom(maxZoom);
				camera.setParameters(cameraParameters);
			}
			// Set only when a camera exists, so zoom() keeps its state when nothing was changed.
			zoomedIn = true;
		}
	}

	/**
	 * 缩小
	 */
	public void zoomOut() {
		if (!isSupportedZoom()) {
			ToastUtils.showNewToast(context, "手机不支持变焦");
			return;
		}
		if (camera != null && cameraParameters != null) {
			if (isSmoothZoomSupported()) {
				// 停止对焦
				camera.cancelAutoFocus();
				// Zoom index 0 is the unzoomed view.
				camera.startSmoothZoom(0);
			} else {
				// 停止对焦
				camera.cancelAutoFocus();
				cameraParameters.setZoom(0);
				camera.setParameters(cameraParameters);
			}
			zoomedIn = false;
		}
	}

	public boolean isSupportedZoom() {
		if (cameraParameters != null)
			return cameraParameters.isZoomSupported();
		return false;
	}

	public boolean isSmoothZoomSupported() {
		if (cameraParameters != null)
			return cameraParameters.isSmoothZoomSupported();
		return false;
	}

	/**
	 * 获取预览尺寸
	 * 
	 * @param parameters
	 * @param minWidth
	 * @param minHeight
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	private Point findPreviewSizeByAspect(Camera.Parameters parameters, int minWidth, int minHeight, int maxWidth,
			int maxHeight) {
		// Reads the raw comma-separated WIDTHxHEIGHT list and keeps the last entry whose aspect
		// exactly equals maxWidth:maxHeight, found by cross-multiplying. For example, max 640x480
		// and candidate 320x240 give 320*480 = 240*640 = 153600. Returns null when no entry
		// matches.
		String previewSizeOnScreenValueString = parameters.get("preview-size-values");
		if (previewSizeOnScreenValueString == null) {
			previewSizeOnScreenValueString = parameters.get("preview-size-value");
		}
		if (previewSizeOnScreenValueString != null) {
			String[] valuesS = previewSizeOnScreenValueString.split(",");
			if (valuesS != null) {
				int bestWidth = 0;
				int bestHeight = 0;
				for (String valueS : valuesS) {
					int separatorIndex = valueS.indexOf('x');
					if (separatorIndex < 0) {
						Log.w(TAG, "Bad preview-size: " + valueS);
						continue;
					}
					int width = Integer.parseInt(valueS.substring(0, separatorIndex));
					int height = Integer.parseInt(valueS.substring(separatorIndex + 1));
					if (width * maxHeight != height * maxWidth) {
						continue;
					} else {
						bestWidth = width;
						bestHeight = height;
					}
				}
				if (bestWidth > 0 && bestHeight > 0) {
					return new Point(bestWidth, bestHeight);
				}
			}
		}
		return null;
	}

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");

	/**
	 * Picks the listed preview size nearest to screenResolution; with no usable list it falls back
	 * to the screen size rounded down to multiples of 8.
	 */
	private static Point choosePreviewSize(Camera.Parameters parameters, Point screenResolution) {
		String previewSizeValueString = parameters.get("preview-size-values");
		if (previewSizeValueString == null) {
			previewSizeValueString = parameters.get("preview-size-value");
		}

		Point cameraResolution = null;

		if (previewSizeValueString != null) {
			Log.d(TAG, "preview-size-values parameter: " + previewSizeValueString);
			cameraResolution = parseClosestSize(previewSizeValueString, screenResolution);
		}

		// Shifting right and then left by 3 clears the low three bits, so 483x803 becomes 480x800.
		if (cameraResolution == null) {
			// Ensure that the camera resolution is a multiple of 8, as the
			// screen may not be.
			cameraResolution = new Point((screenResolution.x >> 3) << 3, (screenResolution.y >> 3) << 3);
		}

		return cameraResolution;
	}

	private static Point parseClosestSize(CharSequence previewSizeValueString, Point screenResolution) {
		String[] previewSizeValues = COMMA_PATTERN.split(previewSizeValueString);
		Point closestSize = null;
		// Holds the smallest distance seen so far. Example: for a 480x800 screen, 320x240 scores
		// 160+560=720, 640x480 scores 160+320=480 and 800x480 scores 320+320=640, so 640x480 is
		// returned.
		int secondClosestDelta = Integer.MAX_VALUE;
		for (String previewSizeValue : previewSizeValues) {
			previewSizeValue = previewSizeValue.trim();
			int locationOfX = previewSizeValue.indexOf('x');
			if (locationOfX < 0) {
				Log.w(TAG, "Bad preview-size: " + previewSizeValue);
				continue;
			}
			try {
				int width = Integer.parseInt(previewSizeValue.substring(0, locationOfX));
				int height = Integer.parseInt(previewSizeValue.substring(locationOfX + 1));
				int delta = Math.abs(width - screenResolution.x) + Math.abs(height - screenResolution.y);
				// An exact match ends the scan at once; on equal distances the earlier entry
				// stays, because the comparison is strict.
				if (delta == 0) {
					closestSize = new Point(width, height);
					break;
				}
				if (delta < secondClosestDelta) {
					closestSize = new Point(width, height);
					secondClosestDelta = delta;
				}
			} catch (NumberFormatException e) {
				// Entries that are not numbers are logged and skipped rather than ending the
				// parse.
				Log.w(TAG, "Bad preview-size: " + previewSizeValue);
			}
		}
		if (closestSize != null && closestSize.x > 0 && closestSize.y > 0) {
			return closestSize;
		}
		return null;
	}

	/**
	 * 根据屏幕宽高查找预览尺寸
	 * 
	 * @param parameters
	 * @return
	 */
	private Point findPreviewSizeByRatio(Camera.Parameters parameters, int previewWidth, int previewHeight) {
		// Prefers sizes whose width/height ratio is within 0.03 of the requested ratio and, among
		// those, the one whose height is closest to the requested height.
		List<Camera.Size> supportPreviewSize = parameters.getSupportedPreviewSizes();
		if (supportPreviewSize == null)
			return null;

		Camera.Size cameraSize = null;
		double maxDiffHeight = Double.MAX_VALUE;

		double ratio = (double) previewWidth / previewHeight;

		for (Camera.Size size : supportPreviewSize) {
			double r = (double) size.width / size.height;
			// Example: for 1280x720 (ratio about 1.778), both 1920x1080 and 1280x720 pass, but
			// 1280x720 wins with a height difference of 0; 640x480 (ratio 1.333) is excluded.
			if (Math.abs(r - ratio) <= 0.03) {
				if (Math.abs(size.height - previewHeight) < maxDiffHeight) {
					cameraSize = size;
					maxDiffHeight = Math.abs(size.height - previewHeight);
				}
			}
		}

		// No match, we need to find the most closest one.
		if (cameraSize == null) {
			// With no ratio match, maxDiffHeight is still Double.MAX_VALUE, so the closest height
			// among all sizes wins.
			for (Camera.Size size : supportPreviewSize) {
				if (Math.abs(size.height - previewHeight) < maxDiffHeight) {
					cameraSize = size;
					maxDiffHeight = Math.abs(size.height - previewHeight);
				}
			}
		}

		return new Point(cameraSize.width, cameraSize.height);
	}

	/**
	 * 是否正在录制
	 * 
	 * @return
	 */
	public boolean isRecoding() {
		return recording;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// The camera is released first; when that succeeds, camera is null and releaseRecorder
		// then skips its lock call.
		releaseCamara();
		releaseRecorder();
	}

	/**
	 * 释放摄像头资源
	 */
	public void releaseCamara() {
		if (camera != null) {
			try {
				// The preview callback is cleared and the preview stopped before lock and release;
				// camera becomes null only when all four calls succeed.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.lock();
				camera.release();
				camera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放录制资源
	 */
	public void releaseRecorder() {
		if (recorder != null) {
			try {
				recorder.setOnInfoListener(null);
				recorder.setOnErrorListener(null);
				recorder.setPreviewDisplay(null);
				// reset returns the recorder to idle before release frees it; recorder is set to
				// null even if these calls throw.
				recorder.reset();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			recorder = null;
		}

		// 录制完成后重新锁定camera
		if (camera != null) {
			// Locks the camera again after the unlock in startVideoRecording, so this process can
			// keep using it for preview and zoom.
			camera.lock();
		}
		// Cleared on every call, even when no recorder existed.
		recording = false;

		if (videoRecording) {
			videoRecording = false;
		}
	}

	/**
	 * 停止录制
	 */
	public void stopRecording() {
		if (recorder != null) {
			try {
				recorder.setOnInfoListener(null);
				recorder.setOnErrorListener(null);
				recorder.setPreviewDisplay(null);
				// stop() runs only on a started recorder; whether it succeeds or throws,
				// releaseRecorder runs, so recorder is null afterwards.
				if (recording)
					recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
				releaseRecorder();
			}
		}
		releaseRecorder();
	}

	/**
	 * 删除录制文件
	 */
	public void cancelRecoding() {
		// Releases the recorder without stopping it, then deletes the file for the current
		// recordType and clears that path; with recordType -1 nothing is deleted.
		releaseRecorder();

		String filePath = null;
		if (recordType == 1) {
			// 录音
			filePath = audioFile;
			audioFile = null;
		} else if (recordType == 2) {
			// 录视频
			filePath = videoFile;
			videoFile = null;
		}
		if (!TextUtils.isEmpty(filePath)) {
			// For either type it also deletes a .jpg whose path is built from
			// MediaUtil.getFilePrefix(path, ".mp4"), if that file exists.
			String thumbanailPath = MediaUtil.getFilePrefix(filePath, ".mp4");
			if (!TextUtils.isEmpty(thumbanailPath)) {
				thumbanailPath += ".jpg";
				File thumbanailFile = new File(thumbanailPath);
				if (thumbanailFile.exists()) {
					Log.d("小小视频", "图片文件路径：" + thumbanailPath);
					thumbanailFile.delete();
				}
			}

			File f = new File(filePath);
			if (f.exists()) {
				Log.d("小小视频", "文件路径：" + filePath);
				f.delete();
			}
		}
	}

	// 缩略图尺寸
	private int thumbnailWidth = 320;
	/**
	 * Size of the JPEG that createThumbnail writes, also returned by the getters; values below 2
	 * are reset to 320x240 before use.
	 */
	private int thumbnailHeight = 240;

	/**
	 * 创建缩略图
	 */
	public void createThumbnail() {
		// Needs videoFile from a finished recording; when no frame comes back, the video file
		// itself is deleted and nothing is written to thumbnailPath.
		Bitmap bmp = MediaUtil.createVideoThumbnailNew(videoFile, 320, 240);
		if (null == bmp) {
			FileUtil2.deleteFile(videoFile);
			ToastUtils.showNewToast(context, "缩率图创建失败！");
			Log.e(TAG, "Thumbnail is null.Create video thumbnail failed!");
			return;
		}

		// 为了防止某些情况尺寸被置为0，进行了一次判断
		if (thumbnailWidth < 2)
			thumbnailWidth = 320;
		if (thumbnailHeight < 2)
			thumbnailHeight = 240;
		// 创建一个缩略图
		Bitmap bitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.RGB_565);
		// 创建画布
		Canvas canvas = new Canvas(bitmap);
		Matrix matrix = new Matrix();
		// Scales by width only: a 640-wide frame on a 320-wide canvas gives 0.5 on both axes, and
		// whatever lies beyond the canvas height is cut off.
		float scale = (1.0f * bitmap.getWidth() / bmp.getWidth());
		matrix.postScale(scale, scale);
		// 按比例缩放
		canvas.drawBitmap(bmp, matrix, null);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(thumbnailPath);
			// Writes the canvas as a JPEG at quality 85 to thumbnailPath.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Create video thumbnail failed!ERROR: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Both bitmaps are recycled in every case, whether or not the file was written.
			bmp.recycle();
			bitmap.recycle();
		}

	}

	/**
	 * 录制声音级别
	 * 
	 * @param level
	 * @return
	 */
	public int getVoiceLevel(int level) {
		if (recording) {
			int voiceLevel = 1;
			try {
				// Maps the peak amplitude since the last call onto 1..level, e.g. level 7 and
				// amplitude 16384 give 7*16384/32768+1 = 4; when idle or on error the result is 1.
				voiceLevel = (level * recorder.getMaxAmplitude() / 32768) + 1;
			} catch (Exception e) {
				return 1;
			}

			return voiceLevel;
		}
		return 1;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// On reaching the maximum duration, the recording is stopped first so the file is
		// finalized before a thumbnail is taken from it.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			Toast.makeText(context, "超出最大录制时长", Toast.LENGTH_LONG).show();
			stopRecording();
			createThumbnail();
		}
	}
}
