package com.obdera.framework.util;

import android.util.Base64;

import com.obdera.chinaacc.pad.app.session.UserSession;

import java.nio.charset.StandardCharsets;

public class AuthUtil {

	/** The signed-in user for the upload server: Base64 of "uid:sid". */
	public static String getAuthorization() {
		String credentials = UserSession.getUid() + ":" + UserSession.getSid();
		// NO_WRAP keeps it on one line; e.g. "u:s" gives "dTpz". A null uid or sid becomes the
		// text "null".
		return Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
