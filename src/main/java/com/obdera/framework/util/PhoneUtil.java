/*
 * Gives device facts: the version name from VersionUtil, the device id from AppUtil and the model
 * from Build. getDeviceModel ignores its context.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.os.Build;

public class PhoneUtil {

	public static String getVersionName(Context context) {
		return VersionUtil.getVersionName(context);
	}

	public static String getDeviceId(Context context) {
		return AppUtil.getDeviceId(context);
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}
}
