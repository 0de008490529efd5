/*
 * Runs on the main thread after the batch delay and hands each batched holder's result to its
 * containers' listeners: the bitmap on success, the error otherwise.
 */
package cn.bratevel.gohealth.controller.localimageloader;

class BatchDispatchRunnable implements Runnable {
	final ImageLoader2 imageLoader;

	BatchDispatchRunnable(ImageLoader2 imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public void run() {
		// If there are any batched responses, deliver them.
		for (ImageLoader2.ImageRequestHolder bir : imageLoader.batchedRequests.values()) {
			for (ImageLoader2.ImageContainer container : bir.containers) {
				// Skip containers without a listener.
				if (container.listener == null) {
					continue;
				}

				if (bir.getError() == null) {
					container.setBitmap(bir.bitmap);
					container.listener.onResponse(container, false);
				} else {
					container.listener.onErrorResponse(bir.getError());
				}
			}
		}
		imageLoader.batchedRequests.clear();
		// Clearing the runnable lets the next finished request schedule a fresh batch.
		imageLoader.batchRunnable = null;
	}
}
