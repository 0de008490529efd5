/*
 * Passes a load failure to the loader under the request's cache key, which ends the in-flight
 * entry and batches the error.
 */
package cn.bratevel.gohealth.controller.localimageloader;

class CacheErrorCallback implements ImageResponse.ErrorCallback {
	final ImageLoader2 imageLoader;
	private final String cacheKey;

	CacheErrorCallback(ImageLoader2 imageLoader, String cacheKey) {
		this.imageLoader = imageLoader;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onErrorResponse(ImageError error) {
		imageLoader.deliverError(cacheKey, error);
	}

}
