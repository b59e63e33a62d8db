package com.obdera.chinaacc.pad.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.startup.util.StartupPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own settings, kept in the "app_config" preferences.
 */
public class AppConfig {

	private static AppConfig instance;

	/**
	 * Created on first use; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Looked up on every call. Each setter writes with apply(), so the new value is seen at once
	 * but reaches disk later.
	 */
	private SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/**
	 * What the startup service sends with its requests: the site, the app and its version.
	 */
	public Map<String, String> getStartupParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("domain", BaseApplication.domain);
		params.put("appKey", BaseApplication.appKey);
		params.put("appType", "7");
		params.put("version", AppUtil.getAppVersion(BaseApplication.appContext));
		return params;
	}

	/** The key that signs the user's requests: the private key the server gave at start. */
	public String getUpdateKey() {
		return getPrivateKey();
	}

	public String getPrivateKey() {
		// Empty until setPrivateKey stores a key, so every key getter below returns "" before
		// then.
		return prefs().getString("privateKey", "");
	}

	/** The key the server gave at start, which signs the course requests with the request key. */
	public String getInitKey() {
		return getPrivateKey();
	}

	/** The app's own request key, from the site's settings. */
	public String getReqKey() {
		// Null when the site's settings have no PERSONAL_KEY1.
		return ConfigLoader.getInstance().getProperties().getProperty("PERSONAL_KEY1");
	}

	public String getLtime() {
		return getLastLoginTime();
	}

	/** The server's time of the key, sent back as ltime. */
	public String getLastLoginTime() {
		// Stored under "longtime". Empty until setLastLoginTime is called.
		return prefs().getString("longtime", "");
	}

	public void setLastLoginTime(String longtime) {
		prefs().edit().putString("longtime", longtime).apply();
	}

	public String getUid() {
		return prefs().getString("uid", "");
	}

	public void setUid(String uid) {
		prefs().edit().putString("uid", uid).apply();
	}

	/** The session's token (UserSession keeps it). */
	public String getToken() {
		return UserSession.getToken();
	}

	/** 默认播放方式：0视频，1音频 */
	public int getPlayMode() {
		return prefs().getInt("playMode", 0);
	}

	public void setPlayMode(int playMode) {
		prefs().edit().putInt("playMode", playMode).apply();
	}

	/** 色彩：0为16位，1为32位 */
	public int getChrominance() {
		return prefs().getInt("chrominance", 0);
	}

	public void setChrominance(int chrominance) {
		prefs().edit().putInt("chrominance", chrominance).apply();
	}

	public boolean isUseSystemPlayer() {
		return prefs().getBoolean("useSystemPlayer", false);
	}

	public void setUseSystemPlayer(boolean use) {
		prefs().edit().putBoolean("useSystemPlayer", use).apply();
	}

	public boolean isHardwareSpeedupDisabled() {
		return prefs().getBoolean("hardwareSpeedupDisabled", false);
	}

	public void setHardwareSpeedupDisabled(boolean disabled) {
		prefs().edit().putBoolean("hardwareSpeedupDisabled", disabled).apply();
	}

	/** 仅在WiFi下播放 */
	public boolean isPlayCheckEnabled() {
		return prefs().getBoolean("onlyWifi", false);
	}

	public void setPlayCheckEnabled(boolean enabled) {
		prefs().edit().putBoolean("onlyWifi", enabled).apply();
	}

	/** 播放清晰度："1"为高清 */
	public String getVideoType() {
		// Any value other than "1" is treated as not high definition, including the default "0".
		return prefs().getString("videoType", "0");
	}

	public void setVideoType(String videoType) {
		prefs().edit().putString("videoType", videoType).apply();
	}

	public boolean isUseExam() {
		return prefs().getBoolean("useExam", false);
	}

	public void setUseExam(boolean use) {
		prefs().edit().putBoolean("useExam", use).apply();
	}

	public boolean isOnlyWifi() {
		return isPlayCheckEnabled();
	}

	/**
	 * Inverse of the system-player setting, so it is true by default.
	 */
	public boolean isVitamioEnabled() {
		return !isUseSystemPlayer();
	}

	public int getPixelFormat() {
		return getChrominance();
	}

	public boolean isPointTestEnabled() {
		return isUseExam();
	}

	/** The player's speed step: 1 is 1.0x, 2-6 are 1.2x to 2.0x, 7 is 0.8x. */
	public int getSpeedIndex() {
		// Defaults to 1, which is 1.0x.
		return prefs().getInt("speedIndex", 1);
	}

	public void setSpeedIndex(int speedIndex) {
		prefs().edit().putInt("speedIndex", speedIndex).apply();
	}

	public void setSpeedPlayEnabled(boolean enabled) {
		prefs().edit().putBoolean("speedPlay", enabled).apply();
	}

	public boolean isVitamioInitialized() {
		return prefs().getBoolean("vitamioInitialized", false);
	}

	public void setVitamioInitialized(boolean initialized) {
		prefs().edit().putBoolean("vitamioInitialized", initialized).apply();
	}

	/** 0 until the player's gesture guide has been closed. */
	public int getGuideState() {
		return prefs().getInt("guideState", 0);
	}

	/**
	 * Only ever writes 1. Nothing here sets the state back to 0.
	 */
	public void setGuideShown() {
		prefs().edit().putInt("guideState", 1).apply();
	}

	/** Whether the user's courses have expired, as the server last said. */
	public boolean isExpired(String uid) {
		// Keyed per user; for example, uid "42" reads "expired_42". False when nothing is stored.
		return prefs().getBoolean("expired_" + uid, false);
	}

	/** Whether the user may ask questions ("0": not open), as the server last said. */
	public String getFaqState(String uid) {
		// Keyed per user, like isExpired. "0" when nothing is stored.
		return prefs().getString("faqState_" + uid, "0");
	}

	public void setBackupPlayerEnabled(boolean enabled) {
		prefs().edit().putBoolean("backupPlayer", enabled).apply();
	}

	/** The address of the user's uploaded avatar, or "" when there is none. */
	public String getAvatarUrl(String uid) {
		return prefs().getString("avatarUrl_" + uid, "");
	}

	public String getHeadImageUrl(String uid) {
		return getAvatarUrl(uid);
	}

	public void setAvatarUrl(String uid, String url) {
		prefs().edit().putString("avatarUrl_" + uid, url).apply();
	}

	public String getFullName(String uid) {
		return prefs().getString("fullName_" + uid, "");
	}

	public void setFullName(String uid, String fullName) {
		prefs().edit().putString("fullName_" + uid, fullName).apply();
	}

	/** The user's saved details; "" clears them at logout. */
	public void saveUserInfo(String uid, String info) {
		// Stored under "userInfo_" plus the uid, so each user's details are kept apart.
		prefs().edit().putString("userInfo_" + uid, info).apply();
	}

	public void setPrivateKey(String privateKey) {
		prefs().edit().putString("privateKey", privateKey).apply();
	}

	public void saveLaunchTime(long time) {
		prefs().edit().putLong("launch_time", time).apply();
	}

	/** How long the app may be used offline, which the start screen sets in the startup prefs. */
	public long getOfflineUseTime() {
		// Read from the startup preferences, not "app_config". 0 when the start screen has not set
		// it.
		return StartupPreference.getInstance().getLong("offline_use_time", 0);
	}

	/**
	 * Writes any key into "app_config" as a string. Reusing a key that is read above with another
	 * type, such as "playMode", makes that getter throw ClassCastException.
	 */
	public void setValue(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
