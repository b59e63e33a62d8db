package com.obdera.framework.request.core;

/**
 * Loads a request's data in the ways its request types name (for example 0 from the server, 1
 * from the device) and hands each result to its ResponseListener.
 */
public interface RequestLoader<S> {

	/**
	 * Set before load; the types name the ways load tries.
	 */
	void setRequestTypes(int[] requestTypes);

	void load();
}
