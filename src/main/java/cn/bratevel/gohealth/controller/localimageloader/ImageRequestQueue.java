/*
 * Holds pending image requests in a priority queue shared by two dispatcher threads, whose results
 * are posted to the main thread. add() stamps each request with this queue and a rising sequence
 * number before enqueueing; start() must run for any request to be processed.
 */
package cn.bratevel.gohealth.controller.localimageloader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageRequestQueue {
	private static final int THREAD_COUNT = 2;
	private AtomicInteger sequenceCounter = new AtomicInteger();
	private final PriorityBlockingQueue<ImageRequest> requestQueue = new PriorityBlockingQueue<ImageRequest>();
	private final ImageResponseDelivery delivery = new ImageResponseDelivery(
			new Handler(Looper.getMainLooper()));
	ImageDispatcher[] dispatchers = new ImageDispatcher[THREAD_COUNT];

	public ImageRequestQueue() {
	}

	public void finish(ImageRequest request) {
		// noop
	}

	public void start() {
		stop(); // Make sure any currently running dispatchers are stopped.

		// Create dispatchers (and corresponding threads) up to the pool
		// size.
		for (int i = 0; i < dispatchers.length; i++) {
    		ImageDispatcher dispatcher = new ImageDispatcher(
    				requestQueue, delivery);
			dispatchers[i] = dispatcher;
			dispatcher.start();
		}
	}

	/**
	 * Only asks each thread to quit; the array keeps the old threads until start() replaces them.
	 */
	public void stop() {
		for (int i = 0; i < dispatchers.length; i++) {
			if (dispatchers[i] != null) {
				dispatchers[i].quit();
			}
		}
	}

	public ImageRequest add(ImageRequest request) {
		request.setRequestQueue(this);
		request.setSequence(getSequenceNumber());
		requestQueue.add(request);
		return request;
	}
	
	/**
	 * Numbers start at 1 and rise by one per call, across threads.
	 */
	public  int getSequenceNumber() {
		return sequenceCounter.incrementAndGet();
	}

}
