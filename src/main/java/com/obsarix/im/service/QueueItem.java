package com.obsarix.im.service;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A sent message waiting for its CONFIRM. If none arrives within TIMEOUT the listener gets
 * timeOut; setSend(true) before that reports sendSuccessful and stops the wait.
 */
public class QueueItem {

	public interface QueueItemListener {
		void timeOut(String id);

		void sendSuccessful(String id);
	}

	/** Same limit after which ADMessageDAO treats an unconfirmed message as failed. */
	public static final long TIMEOUT = 15000;

	private static final Timer TIMER = new Timer("im-confirm", true);

	private final String id;
	private boolean send;
	private QueueItemListener listener;
	private final TimerTask task = new TimerTask() {
		@Override
		public void run() {
			QueueItemListener l;
			synchronized (QueueItem.this) {
				if (send) {
					return;
				}
				l = listener;
			}
			if (l != null) {
				l.timeOut(id);
			}
		}
	};

	public QueueItem(String id) {
		this.id = id;
		TIMER.schedule(task, TIMEOUT);
	}

	public synchronized void setQueueItemListener(QueueItemListener listener) {
		this.listener = listener;
	}

	public void setSend(boolean send) {
		QueueItemListener l;
		synchronized (this) {
			boolean wasSend = this.send;
			this.send = send;
			if (!send || wasSend) {
				return;
			}
			l = listener;
		}
		task.cancel();
		if (l != null) {
			l.sendSuccessful(id);
		}
	}
}
