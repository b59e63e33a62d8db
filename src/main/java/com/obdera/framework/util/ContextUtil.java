package com.obdera.framework.util;

import android.content.Context;

public class ContextUtil {

	/** The kind of app that saved its users' passwords on this device: its package. */
	public static String getBarrType(Context context) {
		// The same as the package name, so another package gives another type.
		return context.getPackageName();
	}
}
