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

	/** Download only on Wi-Fi (the settings' download check). */
	public boolean isDownloadChecked() {
		return prefs().getBoolean("wifi_only", false);
	}

	public void setDownloadChecked(boolean checked) {
		prefs().edit().putBoolean("wifi_only", checked).apply();
	}

	/**
	 * isWifiOnly and isOnlyWifiDownload are other names for the same "wifi_only" setting.
	 */
	public boolean isWifiOnly() {
		return isDownloadChecked();
	}

	public boolean isOnlyWifiDownload() {
		return isDownloadChecked();
	}

	/** The backup download channel: files are encrypted by the app itself, not the native library. */
	public boolean isUrlChecked() {
		return prefs().getBoolean("backup_channel", false);
	}

	public void setUrlChecked(boolean checked) {
		prefs().edit().putBoolean("backup_channel", checked).apply();
	}

	/** The native channel (the default): its addresses go encoded and its files are re-encrypted by it. */
	public boolean isJniEncode() {
		// The two channels are one flag: the native channel is on whenever "backup_channel" is
		// false, and isUrlEncode follows it too.
		return !isUrlChecked();
	}

	public boolean isUrlEncode() {
		return isJniEncode();
	}

	public boolean isMultiThread() {
		return prefs().getBoolean("multi_thread", false);
	}

	public void setMultiThread(boolean multiThread) {
		prefs().edit().putBoolean("multi_thread", multiThread).apply();
	}

	public boolean isFastMode() {
		// Fast mode is the multi-thread setting under another name.
		return isMultiThread();
	}

	/** What a lecture download fetches: 0 the video, 1 the audio. */
	public int getDownloadType() {
		return prefs().getInt("download_type", 0);
	}

	public void setDownloadType(int type) {
		prefs().edit().putInt("download_type", type).apply();
	}

	/** "1" for HD videos. */
	public String getVideoType() {
		return prefs().getString("video_type", "0");
	}

	public void setVideoType(String type) {
		prefs().edit().putString("video_type", type).apply();
	}

	/** The default download type (0 video, 1 audio) under the settings pane's name. */
	public int getPlayType() {
		// The play type and the download type share the "download_type" key, so setting one sets
		// both.
		return getDownloadType();
	}

	public void setPlayType(int type) {
		setDownloadType(type);
	}

	/** The folder chosen for downloads, null until one is. */
	public String getDownloadPath() {
		return prefs().getString("download_path", null);
	}

	public void setDownloadPath(String path) {
		prefs().edit().putString("download_path", path).apply();
	}
}
