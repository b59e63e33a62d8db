/*
 * Keeps one import folder path in the app preferences, reached through a lazily created single
 * instance.
 */
package com.obdera.chinaacc.pad.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The folder course packages are imported from, kept in the "app_config" preferences.
 */
public class AppPreference {

	private static AppPreference instance;

	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppPreference getInstance() {
		if (instance == null) {
			instance = new AppPreference();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public String getImportPath(String defaultPath) {
		// Gives defaultPath until a path has been saved.
		return prefs().getString("importPath", defaultPath);
	}

	public void setImportPath(String path) {
		// apply writes to disk in the background, but a read that follows already sees the new
		// value.
		prefs().edit().putString("importPath", path).apply();
	}
}
