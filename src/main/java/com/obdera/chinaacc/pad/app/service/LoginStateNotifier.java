package com.obdera.chinaacc.pad.app.service;

import android.content.Intent;
import android.os.Bundle;

import com.obdera.baseui.activity.BaseApplication;

import org.simple.eventbus.EventBus;

/**
 * Tells the app's receivers that a user has signed in, and its headers and course lists
 * ("update_course"), which show the user again.
 */
public class LoginStateNotifier {

	public static final String ACTION_LOGIN = "com.obdera.chinaacc.phone.Login";

	public static void notifyLogin() {
		// setPackage limits delivery to this app's own receivers.
		BaseApplication.appContext.sendBroadcast(new Intent(ACTION_LOGIN)
				.setPackage(BaseApplication.appContext.getPackageName()));
		// The empty Bundle carries nothing; subscribers react to the "update_course" tag alone.
		EventBus.getDefault().post(new Bundle(), "update_course");
	}
}
