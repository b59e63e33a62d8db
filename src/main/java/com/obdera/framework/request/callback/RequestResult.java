package com.obdera.framework.request.callback;

import java.util.List;

/**
 * A request's result: whether it succeeded and the data it read.
 */
public class RequestResult<T> {

	/**
	 * Taken as given; nothing here checks it against data.
	 */
	private final boolean success;
	private final List<T> data;

	public RequestResult(boolean success, List<T> data) {
		this.success = success;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public List<T> getData() {
		return data;
	}
}
