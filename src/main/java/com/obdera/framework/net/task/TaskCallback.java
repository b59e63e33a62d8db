/*
 * Receives the TaskResult that BaseTask builds from a request's Response.
 */
package com.obdera.framework.net.task;

public interface TaskCallback<T> {

	void onResult(TaskResult<T> result);
}
