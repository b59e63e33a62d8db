package com.obdera.startup.util;

import android.content.Context;

import com.obdera.framework.log.Logger;

/**
 * Checked on each exam answer: the startup config holds nothing that an answer changes, so it
 * only logs.
 */
public class StartupHelper {

	/**
	 * Writes one info line tagged "startup" per call and changes no state.
	 */
	public static void check(Context context) {
		Logger.info("startup", "check");
	}
}
