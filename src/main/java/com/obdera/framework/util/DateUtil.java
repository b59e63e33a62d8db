package com.obdera.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The time as the server's requests carry it: yyyy-MM-dd HH:mm:ss.
	 */
	public static String format(Date date) {
		// A new SimpleDateFormat per call, as one instance must not be shared across threads; the
		// device's time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/** A close time is valid when the course has one. */
	public static boolean isValid(Date date) {
		return date != null;
	}
}
