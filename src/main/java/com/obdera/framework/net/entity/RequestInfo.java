package com.obdera.framework.net.entity;

import com.obdera.framework.net.url.BaseUrlKey;

/**
 * The request whose answer a parser reads.
 */
public class RequestInfo<T> {

	/**
	 * The request the parsed answer came from; parsers read it.
	 */
	private final BaseUrlKey urlType;

	public RequestInfo(BaseUrlKey urlType) {
		this.urlType = urlType;
	}
}
