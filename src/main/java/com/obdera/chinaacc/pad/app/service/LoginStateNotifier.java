package com.obdera.chinaacc.pad.app.service;

import android.content.Intent;

import com.obdera.baseui.activity.BaseApplication;

/**
 * Tells the app's receivers that a user has signed in.
 */
public class LoginStateNotifier {

	public static final String ACTION_LOGIN = "com.obdera.chinaacc.phone.Login";

	public static void notifyLogin() {
		BaseApplication.appContext.sendBroadcast(new Intent(ACTION_LOGIN));
	}
}
