package com.obdera.analytics;

import android.util.Log;

/**
 * Stand-in for the maker's analytics library, which can't be had: a tracking service, not
 * rebuilt. Stopping the tracking (at logout) is only written to the log.
 */
public class Analytics {

	public static void stop() {
		Log.i("Analytics", "stop");
	}
}
