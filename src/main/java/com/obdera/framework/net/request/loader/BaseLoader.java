package com.obdera.framework.net.request.loader;

import com.obdera.framework.data.callback.DataCallback;

/**
 * Gives a request's answer from somewhere other than the server, e.g. a cache; a request may
 * have none. The request sets the callback that load answers.
 */
public abstract class BaseLoader {

	/**
	 * Null until the request sets it; load must answer through it before returning.
	 */
	protected DataCallback callback;

	public void setCallback(DataCallback callback) {
		this.callback = callback;
	}

	public abstract void load();
}
