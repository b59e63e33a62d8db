package com.obdera.framework.request.core;

/**
 * What one load of a RequestLoader brought, and by which request type.
 */
public class ResultData<S> {

	private final boolean success;
	/**
	 * Untyped: the reader casts it to what its request type brings.
	 */
	private final Object data;
	/**
	 * Boxed from an int, so never null here.
	 */
	private final Integer requestType;

	public ResultData(boolean success, Object data, int requestType) {
		this.success = success;
		this.data = data;
		this.requestType = requestType;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getData() {
		return data;
	}

	public Integer getRequestType() {
		return requestType;
	}
}
