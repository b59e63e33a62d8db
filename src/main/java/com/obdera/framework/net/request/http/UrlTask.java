/*
 * Fetches a url's body over HttpURLConnection as UTF-8 text for BaseRequest.
 */
package com.obdera.framework.net.request.http;

import com.obdera.framework.util.FileUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET of the url; an answer other than 200 is an error.
 */
public class UrlTask implements HttpTask {

	private final String url;

	public UrlTask(String url) {
		this.url = url;
	}

	@Override
	public String load() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 10 s to connect and 20 s per read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			// getResponseCode sends the request and reads the status line.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			return FileUtil.readText(connection.getInputStream());
		} finally {
			// Runs on success and failure alike and releases the stream that readText leaves open.
			connection.disconnect();
		}
	}
}
