/*
 * Shows a chat video as a still first frame with a play icon, and swaps in a VideoView only while
 * playing. setMessage sizes the frame from the media's width and height, then decodes the
 * message's media bytes into that frame on a background task. setVideoViewUri gives the VideoView
 * its source, which play needs before start has anything to play. play and stop toggle which of
 * the frame, the play icon and the video is visible.
 */
package cn.bratevel.gohealth.module.im.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.bratevel.gohealth.utils.MediaSizeUtils;
import cn.bratevel.gohealth.utils.loadImage.ImageUtils;

import com.obsarix.chat.R;
import com.obsarix.common.views.ABOImageView;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMessage;

/** 聊天视频显示控件*/
public class ChatVideoView extends FrameLayout {
	
	private VideoView videoView;
	private ImageView ivMask;// 遮住图片的尖角，使图片显示气泡效果
	private ABOImageView ivFirstFrame;// 视频第一帧
	private ImageView ivPlay;// 点击播放的
	private ProgressWheel progressWheel;
	private boolean isSend;// 是否为发送的消息
	private ADMessage message;// 视频对应的消息
	private View mianLayout;

	public ProgressWheel getProgressWheel() {
		return progressWheel;
	}

	public void setProgressWheel(ProgressWheel progressWheel) {
		this.progressWheel = progressWheel;
	}
	
	public ADMessage getMessage() {
		return message;
	}

	/**
	 * Each call starts a new decode task, and the task reads the message field when it runs, so it
	 * decodes the most recently set message.
	 */
	public void setMessage(ADMessage message) {
		this.message = message;
		ADMedia media =  message.getMediaObject();
		// Target on-screen size for the frame; if either dimension is zero or negative, neither
		// the layout nor the bitmap is resized.
		Point size = MediaSizeUtils.caculateSize(getContext(), media.getWidth(), media.getHeight());
		SetBitmapTask task = new SetBitmapTask(getContext(),size);
		task.execute();
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
		if (isSend) {
			ivMask.setBackgroundResource(R.drawable.chat_image_mask_send);
		}else{
			ivMask.setBackgroundResource(R.drawable.chat_image_mask_receive);
		}
	}

	public ChatVideoView(Context context) {
		super(context);
		initView(context);
	}

	public ChatVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChatVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(com.obsarix.android.abo.R.layout.chat_video_view, this);
		videoView = (VideoView) this.findViewById(com.obsarix.android.abo.R.id.videoView);
		ivMask = (ImageView) this.findViewById(com.obsarix.android.abo.R.id.ivMask);
		ivFirstFrame = (ABOImageView) this.findViewById(com.obsarix.android.abo.R.id.ivFirstFrame);
		ivFirstFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
		videoView.setVisibility(View.GONE);
		progressWheel = (ProgressWheel) this.findViewById(com.obsarix.android.abo.R.id.progressWheel);
		progressWheel.setVisibility(View.GONE);
		ivPlay = (ImageView) this.findViewById(com.obsarix.android.abo.R.id.iv_play);
		mianLayout = this.findViewById(com.obsarix.android.abo.R.id.main_layout);
	}
	
	public void setVideoViewUri(Uri uri){
		// A null uri is ignored, and any earlier source is kept.
		if (uri == null) {
			return;
		}
		if (videoView == null) {
			initView(getContext());
		}
		// Setting the source does not start playback; the first frame stays in view until play is
		// called.
		ivFirstFrame.setVisibility(View.VISIBLE);
		videoView.setVideoURI(uri);
		uri.getPath();
	}
	
	/** 停止播放*/
	public void stop(){
		videoView.setVisibility(View.GONE);
		ivFirstFrame.setVisibility(View.VISIBLE);
		ivPlay.setVisibility(View.VISIBLE);
		videoView.pause();
	}
	
	/** 开始播放*/
	public void play(){
		videoView.setVisibility(View.VISIBLE);
		ivFirstFrame.setVisibility(View.GONE);
		ivPlay.setVisibility(View.GONE);
		videoView.start();
	}
	
	/**
	 * Decodes the first-frame bitmap off the main thread; onPreExecute and onPostExecute run on
	 * the main thread before and after it.
	 */
	class SetBitmapTask extends AsyncTask<Void, Void, Bitmap>{
		
		Context ctx;
		Point point;

		public SetBitmapTask(Context ctx, Point point) {
			this.ctx = ctx;
			this.point = point;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Sizes the main layout and shows a blank image right away, so the bubble has its
			// final size before decoding finishes.
			if (point.x >0 && point.y > 0) {
				mianLayout.getLayoutParams().width = point.x;
				mianLayout.getLayoutParams().height = point.y;
				ivFirstFrame.setImageResource(com.obsarix.android.abo.R.drawable.blank_blank);
			}
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			// Decodes the media bytes held in the message; a failed decode yields null, which
			// clears the frame image in onPostExecute.
			Bitmap bitmap = ImageUtils.byteToBitmap(message.getMediaObject().getData());
			if (bitmap == null) {
				return null;
			}
			if(point.x >0 && point.y > 0){
				// Scales only when both target dimensions are positive, matching the layout sizing
				// done in onPreExecute.
				bitmap = ImageUtils.zoomBitmap(bitmap, point.x, point.y);
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			ivFirstFrame.setImageBitmap(result);
		}
	}
	
}
