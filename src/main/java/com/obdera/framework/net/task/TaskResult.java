package com.obdera.framework.net.task;

import java.util.List;

/**
 * What a task brought back: its items, or none when it failed.
 */
public class TaskResult<T> {

	private final List<T> data;
	/**
	 * False only when the request failed; data is null then.
	 */
	private final boolean success;

	public TaskResult(List<T> data, boolean success) {
		this.data = data;
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public List<T> getData() {
		return data;
	}
}
