package com.obsarix.im.media;

import com.obsarix.persistent.po.ADMedia;

/**
 * Result of a video recording screen opened through a VideoManager.
 */
public interface VideoEventListener {

	void onFinish(ADMedia media);

	void onFailed();
}
