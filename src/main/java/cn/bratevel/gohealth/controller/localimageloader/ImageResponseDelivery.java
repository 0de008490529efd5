/*
 * Wraps each result in a runnable and posts it through a handler, so request callbacks run on that
 * handler's thread. A successful result goes to the request's bitmap delivery, a failed one to its
 * error delivery.
 */
package cn.bratevel.gohealth.controller.localimageloader;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 负责对用户的回调进行处理；此回调处理是在UI线程中进行的
 * 
 */
public class ImageResponseDelivery {

	private final Executor executor;

	public ImageResponseDelivery(final Handler handler) {
		executor = new HandlerExecutor(this, handler);
	}

	public void postResponse(ImageRequest request, ImageResponse response) {
		executor.execute(new ResponseDeliveryRunnable(request, response));
	}

	/**
	 * Wraps a thrown error in a failed response so it takes the normal failure path.
	 */
	public void postError(ImageRequest request, ImageError error) {
		ImageResponse response = new ImageResponse();
		response.setSuccess(false);
		response.error = error;
		executor.execute(new ResponseDeliveryRunnable(request, response));
	}

	private class ResponseDeliveryRunnable implements Runnable {

		private final ImageRequest request;
		private final ImageResponse response;

		public ResponseDeliveryRunnable(ImageRequest request, ImageResponse response) {

			this.request = request;
			this.response = response;
		}

		@Override
		public void run() {

			// A request cancelled while its result was in transit is finished and gets no
			// callback.
			if (request.isCanceled()) {
				request.finish();
			} else {
				if (response.isSuccess()) {
					request.deliverResponse(response.bitmap);
				} else {
					request.deliverError(response.error);
				}
			}
		}
	}

}
