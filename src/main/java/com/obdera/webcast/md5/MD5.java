package com.obdera.webcast.md5;

import com.obdera.framework.crypto.Md5Util;

public class MD5 {

	/** The MD5 of the text in hex: all 32 digits, or for length 16 the middle 16. */
	public static String Md5(String text, int length) {
		String hex = Md5Util.md5(text);
		// The middle 16 are hex digits 8 to 23; any other length gives all 32.
		return length == 16 ? hex.substring(8, 24) : hex;
	}
}
