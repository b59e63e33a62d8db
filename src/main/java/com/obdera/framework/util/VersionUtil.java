package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

	/**
	 * The version name of the installed package, or "" when it can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			// Flags 0 is enough, since only the basic package info is read. A package without a
			// versionName also gives "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
