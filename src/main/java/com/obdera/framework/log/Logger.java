package com.obdera.framework.log;

import android.util.Log;

/**
 * The app's log: every line goes to logcat under the caller's tag.
 */
public class Logger {

	public static void info(String tag, String msg) {
		// String.valueOf turns a null msg into "null", so logging never throws on it.
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(String tag, Object msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
