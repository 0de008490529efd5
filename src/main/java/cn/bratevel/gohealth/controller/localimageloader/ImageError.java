/*
 * A checked exception carrying why an image could not be loaded, with the usual message and cause
 * constructors.
 */
package cn.bratevel.gohealth.controller.localimageloader;

public class ImageError extends Exception {

	private static final long serialVersionUID = 891098803784807769L;

	public ImageError() {
	}

	public ImageError(String detailMessage) {
		super(detailMessage);
	}

	public ImageError(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ImageError(Throwable throwable) {
		super(throwable);
	}

}
