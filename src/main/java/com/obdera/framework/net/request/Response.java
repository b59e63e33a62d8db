package com.obdera.framework.net.request;

import java.util.List;

/**
 * What a request brought: its items, or the error that stopped it.
 */
public class Response<T> {

	/**
	 * Null on failure; may also be null on success when the parser gave null.
	 */
	private final List<T> data;
	/**
	 * A null error means the request succeeded.
	 */
	private final Exception error;

	public Response(List<T> data, Exception error) {
		this.data = data;
		this.error = error;
	}

	public List<T> getData() {
		return data;
	}

	public Exception getError() {
		return error;
	}
}
