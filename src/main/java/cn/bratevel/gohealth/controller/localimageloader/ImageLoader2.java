package cn.bratevel.gohealth.controller.localimageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.bratevel.gohealth.utils.BitmapUtils;

import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Loads local image files on the queue's dispatcher threads and caches them by URL and size.
 * Requests for the same key are merged, and results are delivered in batches on the main thread.
 */
public class ImageLoader2 {

	/** RequestQueue for dispatching ImageRequest onto. */
	private final ImageRequestQueue requestQueue;

	/** Amount of time to wait after first response arrives before delivering all responses. */
	private int batchDelayMs = 100;

	/** The cache implementation to be used before loading the image. */
	private final ImageLoader.ImageCache imageCache;

	/**
	 * HashMap of Cache keys -> ImageRequestHolder used to track in-flight requests so that we can coalesce multiple
	 * requests to the same URL into a single request.
	 */
	private final HashMap<String, ImageRequestHolder> inFlightRequests = new HashMap<String, ImageRequestHolder>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Finished results waiting for the batch runnable. Entries are removed per container by
	 * cancelRequest or all at once by the runnable.
	 */
	final HashMap<String, ImageRequestHolder> batchedRequests = new HashMap<String, ImageRequestHolder>();

	/** Runnable for in-flight response delivery. */
	Runnable batchRunnable;

	public ImageLoader2(ImageRequestQueue queue, ImageLoader.ImageCache imageCache) {
		requestQueue = queue;
		this.imageCache = imageCache;
	}

	/**
	 * Call on the main thread. inFlightRequests and batchedRequests are plain HashMaps that the
	 * posted delivery callbacks also change.
	 */
	public ImageContainer get(String requestUrl, ImageLoadCallback imageLoadListener, int maxWidth, int maxHeight, int texture) {

		// The key combines the URL with the max sizes, so one file at two sizes is loaded and
		// cached twice. texture is not part of the key.
		String cacheKey = BitmapUtils.getCacheKey(requestUrl, maxWidth, maxHeight);
		Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);

		ImageContainer imageContainer;
		if (cachedBitmap != null) {
			// Return the cached bitmap.
			imageContainer = new ImageContainer(cachedBitmap, requestUrl, null, null);
			imageLoadListener.onResponse(imageContainer, true);
			return imageContainer;
		}

		imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageLoadListener);
		// The listener is called at once with a null bitmap so the caller can show a placeholder.
		// The real bitmap follows with isImmediate false.
		imageLoadListener.onResponse(imageContainer, true);

		ImageRequestHolder holder = inFlightRequests.get(cacheKey);
		// Merging: a later caller for the same key joins the waiting containers, and only one
		// decode runs.
		if (holder != null) {
			// If a request is already in flight, add this container to its listeners.
			holder.addContainer(imageContainer);
			return imageContainer;
		}
		holder = new ImageRequestHolder(new ImageRequest(requestUrl, new CacheBitmapCallback(this, cacheKey),
				maxWidth, maxHeight, texture, new CacheErrorCallback(this, cacheKey)), imageContainer);

		// Queuing before registering is fine, because results reach deliverBitmap through a later
		// post on the main thread.
		requestQueue.add(holder.request);
		inFlightRequests.put(cacheKey, holder);
		return imageContainer;
	}

	/**
	 * Handler for when an image request has finished loading.
	 */
	void deliverBitmap(String cacheKey, Bitmap response) {
		// Update the cache.
		imageCache.putBitmap(cacheKey, response);

		// Get the ImageRequestHolder now that the load is complete.
		ImageRequestHolder request = inFlightRequests.remove(cacheKey);
		// Null when every container cancelled first. The bitmap has still been cached above.
		if (request != null) {
			// Update the response bitmap.
			request.bitmap = response;

			// Send the batched response
			batchResponse(cacheKey, request);
		}
	}

	/**
	 * Errors are not cached, so a later get for the same key loads again.
	 */
	void deliverError(String cacheKey, ImageError error) {
		ImageRequestHolder request = inFlightRequests.remove(cacheKey);
		if (request != null) {
			request.setError(error);

			// Send the batched response
			batchResponse(cacheKey, request);
		}
	}

	private void batchResponse(String cacheKey, ImageRequestHolder request) {
		batchedRequests.put(cacheKey, request);
		// If we don't already have a batch delivery runnable in flight, make a
		// new one.
		// Note that this will be used to deliver responses to all callers in
		// batchedRequests.
		if (batchRunnable == null) {
			// The first result starts a 100 ms timer, and results arriving meanwhile join the same
			// batch. For example, results at 0, 40 and 90 ms go out together at 100 ms, and one at
			// 120 ms starts a new batch.
			batchRunnable = new BatchDispatchRunnable(this);
			mainHandler.postDelayed(batchRunnable, batchDelayMs);
		}
	}

	/**
	 * One request shared by every container waiting on the same cache key.
	 */
	class ImageRequestHolder {

		// The request being tracked
		private final ImageRequest request;

		// The result of the request being tracked by this item
		Bitmap bitmap;

		// The error if one occurred for this response
		private ImageError error;

		final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();

		public ImageRequestHolder(ImageRequest request, ImageContainer container) {
			this.request = request;
			containers.add(container);
		}

		public void setError(ImageError error) {
			this.error = error;
		}

		public ImageError getError() {
			return error;
		}

		public void addContainer(ImageContainer container) {
			containers.add(container);
		}

		/**
		 * Detaches this request from an ImageContainer. If that was the last container interested in the request, then
		 * the request is cancelled.
		 * 
		 * @param container
		 *            The container to detach from this request
		 * @return True if no listeners remain and the request was cancelled, false otherwise
		 */
		public boolean removeContainerAndCancelIfNecessary(ImageContainer container) {

			containers.remove(container);

			// The underlying request is cancelled only when the last waiting container leaves.
			if (containers.size() == 0) {
				request.cancel();
				return true;
			}

			return false;
		}

	}

	/**
	 * Handle returned to a caller. It carries the bitmap once loaded and can withdraw the caller's
	 * interest.
	 */
	public class ImageContainer {

		private Bitmap bitmap;
		private String requestUrl;

		/** The cache key that was associated with the request */
		public final String cacheKey;

		/** The callback used to notify the user of the response */
		public final ImageLoadCallback listener;

		public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageLoadCallback listener) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}

		public String getRequestUrl() {
			return requestUrl;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public void cancelRequest() {

			// Containers from the cache path have no listener and nothing to cancel.
			if (listener == null) {
				return;
			}

			ImageRequestHolder holder = inFlightRequests.get(cacheKey);
			if (holder != null) {
				if (holder.removeContainerAndCancelIfNecessary(this)) {
					inFlightRequests.remove(cacheKey);
				}
			} else {
				// The load has finished but the batch has not run yet. Removing the container
				// stops its delivery, and the entry is dropped once empty.
				holder = batchedRequests.get(cacheKey);
				if (holder != null) {
					holder.removeContainerAndCancelIfNecessary(this);
					if (holder.containers.size() == 0) {
						batchedRequests.remove(cacheKey);
					}
				}
			}
		}
	}

}
