/*
 * Receives image containers, immediately or once loaded, or a load error.
 */
package cn.bratevel.gohealth.controller.localimageloader;

public interface ImageLoadCallback {

	public void onResponse(ImageLoader2.ImageContainer response, boolean isImmediate);
	public void onErrorResponse(ImageError error);

}
