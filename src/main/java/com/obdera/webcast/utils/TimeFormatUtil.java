package com.obdera.webcast.utils;

import java.util.Locale;

public class TimeFormatUtil {

	/** Seconds as h:mm:ss, e.g. 3725 gives 1:02:05. */
	public static String formatTime(long seconds) {
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
