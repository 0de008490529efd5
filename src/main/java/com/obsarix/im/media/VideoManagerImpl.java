/*
 * Opens a recording activity and relays local broadcasts to a VideoEventListener. open registers a
 * LocalReceiver before starting the activity, so events arrive only between open and close. The
 * sent-video, failure and close actions map to onFinish, onFailed and unregistering the receiver.
 */
package com.obsarix.im.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obsarix.persistent.po.ADMedia;

/**
 * 视频录制接口实现类
 *
 */
public class VideoManagerImpl implements VideoManager {

	/**
	 * Actions the receiver listens for; the ADMedia result travels as a Serializable extra under
	 * EXTRA_VIDEO_ENTITY.
	 */
	public static final String ACTION_SEND_VIDEO = "ACTION_BROACAST_SEND_VIDEO";
	public static final String ACTION_RECORD_VIDEO_FAILED = "ACTION_BROACAST_RECORD_VIDEO_FAILED";
	public static final String ACTION_CLOSE = "ACTION_BROACAST_CLOSE";
	public static final String EXTRA_VIDEO_ENTITY = "INTENT_EXTRA_VIDEO_ENTITY";
	private Context context;
	private LocalReceiver localReceiver;
	private VideoEventListener eventListener;

	public VideoManagerImpl(Context context) {
		this.context = context;
	}

	@Override
	public void open(Class<?> classz) {
		// 注册广播
		registerLocalBroadcast();
		// 启动视频录制
		Intent intent = new Intent(context, classz);
		// NEW_TASK lets startActivity work when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void close() {
		// 取消注册广播
		unregisterLocalBroadcast();
	}

	@Override
	public void setEventListener(VideoEventListener listener) {
		this.eventListener = listener;
	}

	class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) // 捕捉视频录制发来的广播
		{
			String action = intent.getAction();
			// 接收视频录制发送过来的广播
			if (action.equals(ACTION_SEND_VIDEO)) {
				ADMedia entity = (ADMedia) intent.getSerializableExtra(EXTRA_VIDEO_ENTITY);
				if (entity != null && eventListener != null) {
					eventListener.onFinish(entity);
				}
			} else if (action.equals(ACTION_RECORD_VIDEO_FAILED)) {
				if (eventListener != null) {
					eventListener.onFailed();
				}
			} else if (action.equals(ACTION_CLOSE)) {
				// Unregisters the receiver, so later broadcasts are ignored until open registers
				// it again.
				close();
			}

		}
	}

	public void registerLocalBroadcast() // 注册本地的录制结束的广播
	{
		if (context != null) {
			// Any earlier receiver is removed first, so repeated open calls never leave two
			// receivers registered.
			unregisterLocalBroadcast();
			localReceiver = new LocalReceiver();
			IntentFilter filter = new IntentFilter();
			// 注册视频录制发来的广播
			filter.addAction(ACTION_SEND_VIDEO);
			filter.addAction(ACTION_RECORD_VIDEO_FAILED);
			filter.addAction(ACTION_CLOSE);
			LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, filter);
		}
	}

	public void unregisterLocalBroadcast() // 卸载广播
	{
		if (context != null && localReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver);
			localReceiver = null;
		}
	}
}
