/*
 * Carries one local image request between the queue and the decoder: the path and size limits
 * through getters, the two callbacks that get the result, and the queue set by setRequestQueue,
 * which finish reports back to.
 */
package cn.bratevel.gohealth.controller.localimageloader;

import android.graphics.Bitmap;

/**
 * One local image to decode, bounded by maxWidth x maxHeight and the texture limit. The queue
 * hands requests out in the order they were added (lowest sequence first).
 */
public class ImageRequest implements Comparable<ImageRequest> {

	private final String url;
	private final int maxWidth;
	private final int maxHeight;
	private final int maxTexture;
	private final ImageResponse.BitmapCallback listener;
	private final ImageResponse.ErrorCallback errorListener;
	private ImageRequestQueue requestQueue;
	private int sequence;
	/**
	 * volatile, so a cancel() made on one thread is seen by the thread that checks isCanceled;
	 * cancelling only sets this flag.
	 */
	private volatile boolean canceled = false;

	public ImageRequest(String url, ImageResponse.BitmapCallback listener, int maxWidth, int maxHeight,
			int maxTexture, ImageResponse.ErrorCallback errorListener) {
		this.url = url;
		this.listener = listener;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.maxTexture = maxTexture;
		this.errorListener = errorListener;
	}

	public String getUrl() {
		return url;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public int getMaxTexture() {
		return maxTexture;
	}

	public void setRequestQueue(ImageRequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getSequence() {
		return sequence;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Tells the queue this request is done with.
	 */
	public void finish() {
		// When no queue has been set, finishing does nothing.
		if (requestQueue != null) {
			requestQueue.finish(this);
		}
	}

	public void deliverResponse(Bitmap bitmap) {
		// With a null callback the bitmap, or the error below, is dropped without notice.
		if (listener != null) {
			listener.onResponse(bitmap);
		}
	}

	public void deliverError(ImageError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}

	@Override
	public int compareTo(ImageRequest other) {
		// Negative when this sequence is lower: 3 against 7 gives -4, so this request sorts first.
		return sequence - other.sequence;
	}
}
