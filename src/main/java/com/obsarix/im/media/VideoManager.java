package com.obsarix.im.media;

/**
 * Opens a video recording screen and reports its result to a VideoEventListener.
 */
public interface VideoManager {

	void open(Class<?> classz);

	void close();

	void setEventListener(VideoEventListener listener);
}
