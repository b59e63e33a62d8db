/*
 * Static helpers that read resources and screen density through the application context.
 */
package com.obdera.frame.util;

import android.graphics.drawable.Drawable;

import com.obdera.baseui.activity.BaseApplication;

/**
 * 应用资源的读取，以及屏幕的密度
 */
public class ResourceUtil {

	/**
	 * Read once when the class loads, so BaseApplication.appContext must be set before this class
	 * is first used; later density changes aren't picked up.
	 */
	public static float density = BaseApplication.appContext.getResources().getDisplayMetrics().density;

	public static float scaledDensity = BaseApplication.appContext.getResources().getDisplayMetrics().scaledDensity;

	public static Drawable getDrawable(int id) {
		return BaseApplication.appContext.getResources().getDrawable(id);
	}

	public static String getString(int id) {
		return BaseApplication.appContext.getString(id);
	}
}
