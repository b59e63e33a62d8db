/*
 * Receives each ResultData a RequestLoader produces, one per request type it loads.
 */
package com.obdera.framework.request.core;

public interface ResponseListener<S> {

	void onDataLoaded(ResultData<S> resultData);
}
