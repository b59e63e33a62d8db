package com.payplugin;

import android.app.Activity;

/**
 * Stand-in for the UnionPay payment plugin (a billing service, not rebuilt): the plugin is never
 * installed, so every payment it is asked for answers -1 (install the plugin first) and nothing
 * is paid.
 */
public class PayPluginHelper {

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		return -1;
	}
}
