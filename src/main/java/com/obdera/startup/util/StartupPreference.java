/*
 * A single lazily made instance reads and writes the "startup" preferences file of the application
 * context and opens it on each call. Writes use apply, so later reads see them at once while
 * saving to disk goes on in the background.
 */
package com.obdera.startup.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The startup service's stored values, in one preferences file.
 */
public class StartupPreference {

	private static StartupPreference instance;

	public static synchronized StartupPreference getInstance() {
		if (instance == null) {
			instance = new StartupPreference();
		}
		return instance;
	}

	/**
	 * Requires BaseApplication.appContext to be set before the first read or write.
	 */
	private SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("startup", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}
}
