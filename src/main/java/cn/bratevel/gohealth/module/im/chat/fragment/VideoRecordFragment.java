/*
 * Hosts the video recording view, turning its display on 100 ms after creation. A finished
 * recording becomes a VIDEO ADMedia that is sent through VideoRecordActivity, after which the
 * switch listener is told. The more button requests switch code 11, but only while the latest
 * preview path, taken from the "data" argument or from setLatestPreview, points to an existing
 * file. The record view's measured height is stored on every layout change and returned by
 * getLayoutHeight.
 */
package cn.bratevel.gohealth.module.im.chat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.im.chat.activity.VideoRecordActivity;
import cn.bratevel.gohealth.module.im.views.VideoRecordView;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;

import java.io.File;

public class VideoRecordFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener {

	private ImageView moreButton;
	private VideoRecordView recordView;
	private String latestPreviewPath;
	private int layoutHeight;
	private VideoRecordView.RecordVideoListener recordListener;
	private VideoRecordActivity.RecordSwitchListener switchListener;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_fragment_record_video, null);
		recordView = (VideoRecordView) view.findViewById(R.id.videoRecordView);
		recordView.addOnLayoutChangeListener(this);
		recordView.postDelayed(new Runnable() {
			@Override
			public void run() {
				recordView.showDisplay();
			}
		}, 100);

		moreButton = (ImageView) recordView.findViewById(R.id.more);

		if(getArguments() != null) {
			latestPreviewPath = getArguments().getString("data");
		}

		recordListener = new VideoRecordView.RecordVideoListener() {
			@Override
			public void onFinish(String videoPath, String thumbnailPath, int width, int height, int duration) {
				ADMedia media = new ADMedia();
				media.setMediaType(ADMediaType.VIDEO);
				media.setUrl(videoPath);
				media.setThumbnail(VideoRecordActivity.getThumbFileName(videoPath));
				media.setWidth(width);
				media.setHeight(height);
				media.setDuration(duration);
				VideoRecordActivity.send(getActivity(), media);
				if(switchListener != null) {
					switchListener.onFinish();
				}
			}

			@Override
			public void onFailed(boolean isPermit) {
				VideoRecordActivity.sendFailed(getContext());
				if (!isPermit) {
					ToastUtils.showNewToast(getContext(), "没有录制视频权限");
				} else {
					ToastUtils.showNewToast(getContext(), "录制失败！");
				}
			}
		};
		recordView.setCallback(recordListener);

		setLatestPreview(latestPreviewPath);
		return view;
	}


	public int getLayoutHeight() {
		return layoutHeight;
	}

	/**
	 * Ignored until onCreateView has created the views. An empty path clears the preview and
	 * disables more; a path to a missing file leaves the previous preview and listener in place.
	 */
	public void setLatestPreview(String path) {
		if(recordView == null || moreButton == null) {
			return;
		}
		latestPreviewPath = path;
		if(TextUtils.isEmpty(latestPreviewPath)) {
			recordView.setPreViewImg(null);
			moreButton.setOnClickListener(null);
		} else if(new File(latestPreviewPath).exists()) {
			recordView.setPreViewImg(latestPreviewPath);
			moreButton.setOnClickListener(this);
		}
	}

	public void setOnSwitchListener(VideoRecordActivity.RecordSwitchListener l) {
		switchListener = l;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.more:
				if(switchListener != null) {
					switchListener.onSwitch(11);
				}
				break;
		}
	}

	/**
	 * Does nothing if the record view was never created.
	 */
	public void release() {
		if(recordView != null) {
			recordView.onDestroy();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Stores the measured height rather than the bounds passed in.
		layoutHeight = v.getMeasuredHeight();
	}

	/**
	 * Valid only after onCreateView has set recordView.
	 */
	public void offDisplay() {
		recordView.offDisplay();
	}
}
