package com.obdera.startup.service.stat;

import android.util.Log;

/**
 * Stand-in for the startup library's registration statistics, a tracking service that isn't
 * rebuilt: a registration is only written to the log.
 */
public class RegisterStat {

	public RegisterStat(String ssoUid, String userName) {
		Log.i("RegisterStat", "register " + userName);
	}
}
