package com.obdera.framework.net.api;

import java.util.Map;

/**
 * One of the server's requests, with the params its caller adds.
 */
public interface RequestAction {

	/**
	 * Key and value of one param the request is sent with.
	 */
	void addParam(String key, String value);

	Map<String, String> getParams();
}
