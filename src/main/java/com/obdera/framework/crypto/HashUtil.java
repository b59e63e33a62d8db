package com.obdera.framework.crypto;

public class HashUtil {

	/** The signature hash of the requests: MD5. */
	public static String hash(String text) {
		return Md5Util.md5(text);
	}
}
