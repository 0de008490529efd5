/*
 * Passes a loaded bitmap to the loader under the request's cache key, which caches it and batches
 * delivery to waiting containers.
 */
package cn.bratevel.gohealth.controller.localimageloader;

import android.graphics.Bitmap;

class CacheBitmapCallback implements ImageResponse.BitmapCallback {
	final ImageLoader2 imageLoader;
	private final String cacheKey;

	CacheBitmapCallback(ImageLoader2 imageLoader, String cacheKey) {
		this.imageLoader = imageLoader;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onResponse(Bitmap response) {
		imageLoader.deliverBitmap(cacheKey, response);
	}

}
