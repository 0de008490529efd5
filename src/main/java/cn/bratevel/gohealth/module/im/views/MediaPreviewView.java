/*
 * Shows one chat media item full-screen, either as a zoomable image or as a playable video. The
 * constructors inflate the layout, wire the listeners and hide every child; callers set the media
 * and then call loadMedia, which picks a branch by media type. An image shows its embedded bytes
 * first, then loads the url or thumbnail, and the loader callbacks move the progress bar. A video
 * uses its embedded bytes as a poster, looks for a cached file named after the url's last path
 * segment, downloads it when absent and streams the url when that fails. initVideo reveals the
 * play button once the video is prepared, and resetMedia stops playback.
 */
package cn.bratevel.gohealth.module.im.views;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.bratevel.gohealth.v2.GoLog;
import cn.bratevel.gohealth.utils.loadImage.ImageUtils;
import cn.bratevel.gohealth.views.TouchImageView;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.common.download.DownloadUtils;
import com.obsarix.common.download.FileDownloader;
import com.obsarix.common.image.ImageLoaderListener;
import com.obsarix.im.media.FileNameGenerator;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;

import java.io.File;

/**
 * 图片/视频预览界面
 */
public class MediaPreviewView extends RelativeLayout {

	/**
	 * Must be set through setMedia before loadMedia, which reads it without a null check.
	 */
	private ADMedia media;
	private ProgressBar progressBar;
	private TouchImageView ivPhoto;
	private ImageView btnPlay;
	private VideoView videoView;
	/**
	 * Created on the first initVideo call and reused after that; it stays null until a video has
	 * been set up, which is why resetMedia checks it.
	 */
	private MediaController controller;

	public VideoView getVideoView() {
		return videoView;
	}

	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}

	public ADMedia getMedia() {
		return media;
	}

	public void setMedia(ADMedia media) {
		this.media = media;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TouchImageView getIvPhoto() {
		return ivPhoto;
	}

	public void setIvPhoto(TouchImageView ivPhoto) {
		this.ivPhoto = ivPhoto;
	}

	public MediaPreviewView(Context context) {
		super(context);
		initView(context);
	}

	public MediaPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MediaPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.chat_media_priview_view, this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		videoView = (VideoView) findViewById(R.id.videoView);
		btnPlay = (ImageView) findViewById(R.id.iv_play);
		ivPhoto = (TouchImageView) findViewById(R.id.ivPhoto);
		// Tapping the photo closes the preview by forwarding a back press, but only when the
		// view's context is an Activity.
		ivPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getContext() instanceof Activity) {
					((Activity) v.getContext()).onBackPressed();
				}
			}
		});
		// The photo becomes visible only on a successful load; a failed load hides the spinner and
		// leaves the photo's visibility as it was.
		ivPhoto.setImageLoaderListener(new ImageLoaderListener() {

			@Override
			public void loadFinished() {
				progressBar.setVisibility(View.GONE);
				ivPhoto.setVisibility(View.VISIBLE);
			}

			@Override
			public void loadFailed() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void loadBegin() {
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		// Play does nothing while the video is already playing; it hides the button and the poster
		// so the video surface shows through.
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (videoView != null && !videoView.isPlaying()) {
					btnPlay.setVisibility(View.GONE);
					ivPhoto.setVisibility(View.GONE);
					videoView.start();
				}
			};
		});
		// All three stay hidden until loadMedia decides which of them to show.
		ivPhoto.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
	}

	public void resetMedia() {
		videoView.stopPlayback();
		if (controller != null) {
			controller.hide();
		}
	}

	public void loadMedia() {
		setVisibility(View.VISIBLE);
		// Resetting every child first keeps a reused view from showing stale parts left by a
		// different media type.
		ivPhoto.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
		final String url = media.getUrl();
		if (media.getMediaType() == ADMediaType.IMAGE) {
			ivPhoto.setVisibility(View.VISIBLE);
			// The embedded bytes act as a placeholder until the full image arrives.
			ivPhoto.setImageBitmap(ImageUtils
					.byteToBitmap(media.getData()));
			// The full url is preferred, and the thumbnail is loaded only when the url is empty.
			if (!TextUtils.isEmpty(url)) {
				ivPhoto.loadImage(url);
			} else {
				ivPhoto.loadImage(media.getThumbnail());
			}
		} else if (media.getMediaType() == ADMediaType.VIDEO) {
			progressBar.setVisibility(View.VISIBLE);
			ivPhoto.setVisibility(View.VISIBLE);
			ivPhoto.setImageBitmap(ImageUtils
					.byteToBitmap(media.getData()));
			if (TextUtils.isEmpty(url)) {
				ToastUtils.showNewToast(getContext(), "解析视频出错");
				return;
			}
			StringBuilder builder = new StringBuilder();
			try {
				// The cache name is the text after the last "/", so "a/b/clip.mp4" gives
				// "clip.mp4", stored under the media directory; a url with no "/" gives
				// lastIndexOf -1, so the whole url becomes the name.
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				if (!TextUtils.isEmpty(fileName)) {
					builder.append(FileNameGenerator.getMediaDirectory(getContext(),
							1, 2));
					builder.append(File.separator);
					builder.append(fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String filePath = builder.toString();
			final File videoFile = new File(filePath);
			// Any existing file at the path counts as a complete cache and plays directly;
			// otherwise the download writes to that same path.
			if (!videoFile.exists()) {
				// 网络文件
				try {
					// These callbacks can run after loadMedia has returned, which is why url,
					// filePath and videoFile are final.
					DownloadUtils.downloadFile(url, filePath, new FileDownloader.OnDownloadListener() {

						@Override
						public void onDownlloadCancel(String savedPath) {
						}

						@Override
						public void onDownloadFinished(String savedPath) {
							// 播放本地
							initVideo(Uri.parse(savedPath));
							GoLog.e("预览视频", "正常下载成功");
						}

						@Override
						public void onDownlloadFailed(String savedPath) {
							// 出错,直接使用网络播放，不缓存
							GoLog.e("预览视频", "下载失败，直接使用url");
							initVideo(Uri.parse(url));
							try {
								// Removing the partial file stops the exists check on a later
								// loadMedia from treating it as a finished cache.
								videoFile.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onProgress(Object userTag, long downloadSize,
								int percent) {
						}
					});
				} catch (Exception e) {
					// When starting the download throws, the url is streamed directly and nothing
					// is cached.
					e.printStackTrace();
					// 出错,直接使用网络播放，不缓存
					initVideo(Uri.parse(url));
					GoLog.e("预览视频", "报异常，直接使用url");
				}
			} else {
				GoLog.e("预览视频", "视频已缓存，使用本地缓存");
				initVideo(Uri.parse(filePath));
			}
		}
	}

	/**
	 * Attaches the controller once, then shows the video view and sets its source. Playback starts
	 * only when the play button is tapped, and that button appears only after onPrepared, which
	 * also hides the spinner.
	 */
	private void initVideo(Uri videoUri) {
		if (controller == null) {
			controller = new MediaController(getContext());
			videoView.setMediaController(controller);
		}
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoURI(videoUri);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
			}
		});
	}
}
