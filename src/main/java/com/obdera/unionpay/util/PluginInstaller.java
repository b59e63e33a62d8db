package com.obdera.unionpay.util;

import android.app.Activity;

/**
 * Installs the UnionPay plugin that the app carries as a raw resource. Installing a package is
 * the device's work, which the app's host doesn't do: nothing is installed.
 */
public class PluginInstaller {

	/**
	 * Callers get no result or callback; the call returns at once.
	 */
	public static void installPlugin(Activity activity, int rawId) {
	}
}
