package com.obdera.med.pad.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class LoginStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// On login, resumePush runs only when isPushStopped returns true, but LoginManager is
			// notified either way.
			if ("com.obdera.chinaacc.phone.Login".equals(action)) {
				if (JPushInterface.isPushStopped(context)) {
					JPushInterface.resumePush(context);
				}

				LoginManager.getInstance().onLogin(context);
			} else if ("com.obdera.chinaacc.phone.Logout".equals(action)) {
				JPushInterface.stopPush(context);
			}
		}
	}
}
