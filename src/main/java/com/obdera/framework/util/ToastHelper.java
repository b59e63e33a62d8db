/*
 * Shows short or long toasts from text or a string resource. Every method builds and shows a new
 * Toast at once, so call it where Toast.makeText can run, usually the main thread.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as show(context, resId), with the short length.
	 */
	public static void showRes(Context context, int resId) {
		show(context, resId);
	}
}
