package com.obdera.framework.net.request.parser;

import com.obdera.framework.net.request.RequestCallback;

import java.util.List;

/**
 * Reads a JSON answer into its items.
 */
public abstract class BaseJsonParser<T> {

	/**
	 * callback is the request's callback; data is the JSON text.
	 */
	public abstract List<T> parse(RequestCallback<T> callback, String data);
}
