/*
 * Receives a BaseRequest's Response, items or error, on the main thread.
 */
package com.obdera.framework.net.request;

public interface RequestCallback<T> {

	void onResponse(Response<T> response);
}
