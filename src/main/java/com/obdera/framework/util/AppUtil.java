package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppUtil {

	/**
	 * The version name of the installed package, or "" when it can't be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
