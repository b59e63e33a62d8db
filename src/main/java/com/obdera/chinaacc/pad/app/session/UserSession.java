package com.obdera.chinaacc.pad.app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The signed-in user, kept in the "user_session" preferences so that every screen, and the next
 * start, sees the same user.
 */
public class UserSession {

	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE);
	}

	public static String getUid() {
		return prefs().getString("uid", "");
	}

	public static String getUserName() {
		return prefs().getString("userName", "");
	}
}
