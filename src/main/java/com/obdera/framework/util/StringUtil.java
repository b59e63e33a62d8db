package com.obdera.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * The local part takes word characters, dots, plus and minus. The domain needs at least one
	 * dot.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** A mainland mobile number: 11 digits starting 13 to 19. */
	private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True for text that is neither null, empty nor the word "null". */
	public static boolean isNotNull(String s) {
		return isNotEmpty(s) && !"null".equals(s);
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isChinaMobile(String s) {
		return s != null && CHINA_MOBILE.matcher(s).matches();
	}

	/**
	 * The url with the params appended as an encoded query; the url comes back as it is when
	 * there are none.
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder builder = new StringBuilder(url);
		// Uses & when the url already has a query. For example, "a?x=1" with {y=2} gives
		// "a?x=1&y=2".
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
			separator = '&';
		}
		return builder.toString();
	}

	/**
	 * null is encoded as "". UTF-8 is a required charset, so the catch is not reached in practice.
	 * A space becomes '+'.
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The address with the characters an address can't hold (spaces, non-ASCII) percent-encoded. */
	public static String encodeUrl(String url) {
		StringBuilder out = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Printable ASCII passes unchanged, reserved marks like ? and & included. A space is
			// encoded as %20 instead of '+', so "a b" gives "a%20b".
			out.append(c > ' ' && c < 0x7f ? String.valueOf(c) : encode(String.valueOf(c)).replace("+", "%20"));
		}
		return out.toString();
	}

	/** The text as a file name: each character that a file name can't hold becomes "_". */
	public static String toFileName(String s) {
		return s.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** The number the text holds, 0 when it holds none. */
	public static int toInt(String s) {
		try {
			// Any failure, null included, gives 0, so "0" can't be told apart from bad text.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
