package com.obdera.framework.net.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the site by the name of its address setting, with the params its caller adds.
 */
public class RequestParams {

	private final String name;
	/**
	 * A second addParam with the same key replaces the first; order isn't kept.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public RequestParams(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		// The live map: changes to it change the request's params.
		return params;
	}
}
