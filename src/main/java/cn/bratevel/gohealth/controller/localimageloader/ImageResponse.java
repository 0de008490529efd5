/*
 * The result a dispatcher hands to delivery: a bitmap, an error and a success flag that starts
 * false, plus both callback interfaces.
 */
package cn.bratevel.gohealth.controller.localimageloader;

import android.graphics.Bitmap;

public class ImageResponse {

	public Bitmap bitmap;
	public ImageError error;
	private boolean success = false;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public interface BitmapCallback {
		public void onResponse(Bitmap bitmap);
	}

	public interface ErrorCallback {
		public void onErrorResponse(ImageError error);
	}
}
