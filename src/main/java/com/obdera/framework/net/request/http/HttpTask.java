package com.obdera.framework.net.request.http;

import java.io.IOException;

/**
 * Fetches a request's answer from the server.
 */
public interface HttpTask {

	/**
	 * BaseRequest calls it off the main thread, so it may block.
	 */
	String load() throws IOException;
}
