package com.obdera.framework.net.request.http;

import com.obdera.framework.net.entity.RequestInfo;

import java.util.List;

/**
 * Reads a request's answer into the items it carries.
 */
public abstract class BaseParser<T> {

	/**
	 * source is the answer text; info names the request it answers.
	 */
	public abstract List<T> parser(RequestInfo<T> info, String source);
}
