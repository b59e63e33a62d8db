package com.obdera.med.pad.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.d;

public class LoginStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// On login, d.b runs only when d.d returns true, but LoginManager is notified either
			// way.
			if ("com.obdera.chinaacc.phone.Login".equals(action)) {
				if (d.d(context)) {
					d.b(context);
				}

				LoginManager.getInstance().onLogin(context);
			} else if ("com.obdera.chinaacc.phone.Logout".equals(action)) {
				d.c(context);
			}
		}
	}
}
