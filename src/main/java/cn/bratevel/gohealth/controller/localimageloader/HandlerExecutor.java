package cn.bratevel.gohealth.controller.localimageloader;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * A customized implementation of Executor that posts all Runnables to a Handler when execute is called.
 */
class HandlerExecutor implements Executor {
	final ImageResponseDelivery delivery;
	private final Handler handler;

	HandlerExecutor(ImageResponseDelivery delivery, Handler handler) {
		this.delivery = delivery;
		this.handler = handler;
	}

	@Override
	public void execute(Runnable command) {
		// Every command runs later on the handler's thread in posting order, never on the caller's
		// thread.
		handler.post(command);
	}
}
