package com.obdera.framework.request.callback;

/**
 * Gets a request's result on the main thread.
 */
public interface ResultCallback<T> {

	/**
	 * Runs on the main thread, so it may touch views.
	 */
	void onResult(RequestResult<T> result);
}
