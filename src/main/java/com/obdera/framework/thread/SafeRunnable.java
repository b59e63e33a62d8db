package com.obdera.framework.thread;

import com.obdera.framework.log.Logger;

/**
 * Runs a task on a worker thread; an exception it throws is logged instead of ending the app.
 */
public class SafeRunnable implements Runnable {

	private final Runnable task;

	public SafeRunnable(Runnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Exception e) {
			// Only the exception's text is logged, not its stack trace.
			Logger.error("SafeRunnable", e.toString());
		}
	}
}
