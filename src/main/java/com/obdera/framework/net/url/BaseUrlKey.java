package com.obdera.framework.net.url;

import java.util.Map;

/**
 * One of the server's requests: its description, the params its caller put on it, and its tag.
 */
public interface BaseUrlKey {

	String getDescription();

	/**
	 * BaseRequest sends these, so params put here before execute go with the request.
	 */
	Map<String, String> getParams();

	void putParam(String key, String value);

	String getTag();

	/** The request's name (the key's enum constant). */
	String name();
}
