package com.obdera.analytics;

import android.util.Log;

/**
 * Stand-in for the maker's analytics library, which can't be had: a tracking service, not
 * rebuilt. A registration is only written to the log.
 */
public class RegisterTracker {

	public static void track(String ssoUid, String mobile, String userName) {
		Log.i("RegisterTracker", "register " + userName);
	}
}
