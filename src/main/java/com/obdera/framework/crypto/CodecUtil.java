package com.obdera.framework.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CodecUtil {

	/**
	 * Decodes the Base64 text that the site's pages hand the app (a password, a phone number);
	 * text that isn't Base64 comes back as it is.
	 */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Decoded bytes are read as UTF-8; plain text that happens to be valid Base64 still
			// gets decoded.
			return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
