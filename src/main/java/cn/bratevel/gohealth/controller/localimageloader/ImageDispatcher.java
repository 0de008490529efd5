/*
 * A background worker thread that takes image requests from the shared blocking queue, decodes
 * each local file into a bitmap and posts the result through the delivery object. Cancelled
 * requests are finished without loading. It loops until quit() sets the flag and interrupts it; an
 * interrupt without the flag is ignored and the wait resumes.
 */
package cn.bratevel.gohealth.controller.localimageloader;

import android.os.Process;

import cn.bratevel.gohealth.utils.BitmapUtils;

import java.util.concurrent.BlockingQueue;

/**
 * 图片加载线程
 * 
 */
public class ImageDispatcher extends Thread {

	private volatile boolean quitRequested = false;

	/**
	 * 从图片请求队列中获取要加载的图片
	 */
	private final BlockingQueue<ImageRequest> queue;

	/**
	 * 回调管理
	 */
	private final ImageResponseDelivery delivery;

	public ImageDispatcher(BlockingQueue<ImageRequest> queue, ImageResponseDelivery delivery) {

		this.queue = queue;
		this.delivery = delivery;
	}

	/**
	 * The flag is set before the interrupt so the catch in run() sees it and returns.
	 */
	public void quit() {
		quitRequested = true;
		interrupt();
	}

	@Override
	public void run() {

		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		ImageRequest request;
		while (true) {
			try {
				request = queue.take();
			} catch (InterruptedException e) {
				if (quitRequested) {
					return;
				}
				continue;
			}
			try {
				if (request.isCanceled()) {
					request.finish();
					continue;
				}
				ImageResponse response = new ImageResponse();
				String url = request.getUrl();
				String fileUrl = url.substring(url.indexOf("file://") + 6);
				try {
					response.bitmap = BitmapUtils.getBitmapByUrl(request.getMaxWidth(), request.getMaxHeight(), fileUrl,
							request.getMaxTexture());
				} catch (OutOfMemoryError e) {
					response.setSuccess(false);
					response.error = new ImageError("cannot get the pic!");
					System.gc();
				}
				// A null bitmap with no recorded error also counts as a failure.
				if (response.bitmap != null) {
					response.setSuccess(true);
				}else{
					response.setSuccess(false);
					if(response.error == null){
						response.error = new ImageError("cannot get the pic!");
					}
				}
				delivery.postResponse(request, response);
			} catch (Exception error) {
				delivery.postError(request, new ImageError(error));
			}
		}
	}
}
