package com.obdera.classroom.cwarepackage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The download settings, kept in the "download_config" preferences.
 */
public class DownloadConfig {

	private static DownloadConfig instance;

	public static synchronized DownloadConfig getInstance() {
		if (instance == null) {
			instance = new DownloadConfig();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("download_config", Context.MODE_PRIVATE);
	}

	public void setDownloadEnabled(boolean enabled) {
		prefs().edit().putBoolean("download_enabled", enabled).apply();
	}
}
