package com.obdera.framework.crypto;

public class HashUtil {

	/** The signature hash of the requests: MD5. */
	public static String hash(String text) {
		return Md5Util.md5(text);
	}

	/** The signature hash of the video requests: MD5 in upper-case hex. */
	public static String hashForVideo(String text) {
		return Md5Util.md5(text).toUpperCase(java.util.Locale.US);
	}
}
