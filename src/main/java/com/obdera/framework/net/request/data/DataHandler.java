package com.obdera.framework.net.request.data;

/**
 * Takes the items of a request's answer; a request may have none.
 */
public interface DataHandler<T> {
}
