package com.obdera.framework.crypto;

public class HashUtil {

	/** The signature hash of the requests: MD5. */
	public static String hash(String text) {
		return Md5Util.md5(text);
	}

	/** The short signature: the middle length hex digits of the MD5 (16 for the faq's picture uploads). */
	public static String hash(String text, int length) {
		// Takes a centred slice: for length 16 it starts at (32 - 16) / 2 = 8, giving hex digits 8
		// to 23.
		int from = (32 - length) / 2;
		return Md5Util.md5(text).substring(from, from + length);
	}

	/** The signature hash of the video requests: MD5 in upper-case hex. */
	public static String hashForVideo(String text) {
		return Md5Util.md5(text).toUpperCase(java.util.Locale.US);
	}
}
