package com.obdera.framework.net.request.loader;

/**
 * Gives a request's answer from somewhere other than the server, e.g. a cache; a request may
 * have none.
 */
public abstract class BaseLoader {

	public abstract void load();
}
