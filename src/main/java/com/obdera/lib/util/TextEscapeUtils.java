package com.obdera.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text made safe to pass inside a quoted JavaScript string of a javascript: URL (Base64 of its
 * UTF-8 bytes: no quotes, backslashes, line breaks or %), and back.
 */
public class TextEscapeUtils {

	public static String escape(String text) {
		// NO_WRAP stops Base64 from adding line breaks that would end the JavaScript string. For
		// example, "hi" gives "aGk=".
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Throws IllegalArgumentException for text that escape didn't make. */
	public static String unescape(String text) {
		// The decoded bytes are read as UTF-8, matching escape.
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
