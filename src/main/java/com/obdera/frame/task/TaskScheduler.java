/*
 * A lazily made singleton feeding one worker thread, so tasks run one at a time in the order they
 * were submitted; while paused, new tasks wait in a list.
 */
package com.obdera.frame.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务调度器: 任务依次在后台线程执行; 暂停时任务留在队列中, 恢复后再执行
 */
public class TaskScheduler {

	private static TaskScheduler instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private boolean paused;

	public static synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	/**
	 * All three methods lock the scheduler, so a task can't slip in between a pause check and a
	 * resume.
	 */
	public synchronized void execute(Runnable task) {
		if (paused) {
			pending.add(task);
		} else {
			executor.execute(task);
		}
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		// Held tasks go to the executor in the order they arrived, and then the list is emptied.
		for (Runnable task : pending) {
			executor.execute(task);
		}
		pending.clear();
	}
}
