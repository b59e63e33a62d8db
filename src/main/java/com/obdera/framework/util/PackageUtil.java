package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

	/** The installed package's info; the package is always installed, as it is running. */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
