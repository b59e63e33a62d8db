package com.obdera.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obdera.chinaacc.pad.app.session.UserSession;

public class AppUtil {

	public static String getAppVersion(Context context) {
		return VersionUtil.getVersionName(context);
	}

	public static String getVersionName(Context context) {
		return VersionUtil.getVersionName(context);
	}

	/** The version code of the installed package, or 0 when it can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package manager can't find the package.
			return 0;
		}
	}

	/** The address that answers the update check, from the site's settings; null when they name none. */
	public static String getUpdateUrl(Context context) {
		return ConfigLoader.getInstance().getProperty("updateUrl");
	}

	/** What runs: the app's package and version, e.g. "com.obdera.chinaacc.pad_2.4.7". */
	public static String getRunInfo(Context context) {
		return context.getPackageName() + "_" + getVersionName(context);
	}

	/** The device's Android id, or "" on a device that has none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Only set here; it stays null until setAppCode runs.
	 */
	private static String appCode;

	/** The app's code at the site ("7" for this app). */
	public static void setAppCode(String code, Context context) {
		// context isn't used.
		appCode = code;
	}

	/** Leaves the app: the screen is finished and the process ends. */
	public static void exitApp(Context context) {
		// A context that isn't an Activity goes straight to the kill.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// finish only asks; the process ends at once, so the activity's onPause and onDestroy may
		// never run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** The uid of the user signed in ("" when nobody is). */
	public static String getUid(Context context) {
		// context isn't used.
		return UserSession.getUid();
	}

	public static String getUserId(Context context) {
		return getUid(context);
	}
}
