package com.obdera.framework.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ParamDecoder {

	/** The course server's paramValue: its JSON, Base64-encoded. */
	public static String decode(String paramValue) {
		// DEFAULT accepts line breaks; text that isn't Base64 throws IllegalArgumentException.
		return new String(Base64.decode(paramValue, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
