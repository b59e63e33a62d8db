package com.obdera.classroom.cwarepackage.activation;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;

/**
 * When the user's imported courses must be activated again: once the time the app may be used
 * offline (minutes) has passed since their last activation.
 */
public class ActivationChecker {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("activation", Context.MODE_PRIVATE);
	}

	/** True when forced, or when the user's last activation is older than the offline use time. */
	public static boolean needReactivate(Context context, boolean force) {
		// The activation time is kept per user id. A user with no stored time reads as 0.
		long activated = prefs(context).getLong("time_" + UserSession.getUid(), 0);
		// Minutes become milliseconds: an offline use time of 1440 gives 86,400,000 ms. A user
		// never activated (time 0) needs reactivation only when forced.
		long offlineMillis = AppConfig.getInstance().getOfflineUseTime() * 60 * 1000;
		return force || (activated > 0 && System.currentTimeMillis() - activated > offlineMillis);
	}

	/** Notes that the user's imported courses were activated now. */
	public static void markActivated(Context context) {
		prefs(context).edit().putLong("time_" + UserSession.getUid(), System.currentTimeMillis()).apply();
	}
}
