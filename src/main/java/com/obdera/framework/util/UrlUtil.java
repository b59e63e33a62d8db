package com.obdera.framework.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

	/** Whether the text is a well-formed URL. */
	public static boolean isValid(String url) {
		try {
			// This only parses: the protocol must be known, and the host is never contacted.
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}
}
