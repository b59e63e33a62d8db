package com.obdera.chinaacc.pad.app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The signed-in user, kept in the "user_session" preferences so that every screen, and the next
 * start, sees the same user.
 */
public class UserSession {

	/**
	 * Every read and write uses the one "user_session" file. apply updates memory at once and
	 * writes to disk later.
	 */
	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE);
	}

	private static void put(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean isLogin() {
		return prefs().getBoolean("login", false);
	}

	public static void setLogin(boolean login) {
		prefs().edit().putBoolean("login", login).apply();
	}

	public static String getUid() {
		// This is "" until setUid is called. getUserId and setUserId go through this same key.
		return prefs().getString("uid", "");
	}

	public static void setUid(String uid) {
		put("uid", uid);
	}

	public static boolean isVisitor() {
		return !isLogin();
	}

	/** The uid of the user signed in, or "0" for a visitor. */
	public static String getDefaultUid() {
		// For a visitor this is "0" even if a uid is still stored.
		return isLogin() ? getUid() : "0";
	}

	/** The subject (major) the user studies. */
	public static String getSubjectId() {
		return prefs().getString("majorId", "");
	}

	public static String getDefaultEduSubjectId() {
		return getSubjectId();
	}

	public static void setMajorId(String majorId) {
		put("majorId", majorId);
	}

	/** The user's cached files are kept apart: names start with this prefix. */
	public static String getCachePrefix() {
		// Uid "123" gives "123_" and a visitor gets "0_", so a visitor's files never mix with a
		// user's.
		return getDefaultUid() + "_";
	}

	public static String getCacheSuffix() {
		// The same as a suffix: "_123", or "_0" for a visitor.
		return "_" + getDefaultUid();
	}

	/** A buyer gets the full lecture list (getType 2), anyone else the free one (1). */
	public static boolean isGetTypeTwo() {
		// isGetTypeTwo, isFullVersion, isPlayEnabled and isBuyCourse all read the one "purchased"
		// flag, so setPurchased switches them together.
		return isPurchased();
	}

	public static String getUserId() {
		return getUid();
	}

	public static boolean isPurchased() {
		return prefs().getBoolean("purchased", false);
	}

	/** The full version is the bought one; anyone else has the trial. */
	public static boolean isFullVersion() {
		return isPurchased();
	}

	/** A special subject's lectures play for a buyer. */
	public static boolean isPlayEnabled() {
		return isPurchased();
	}

	public static boolean isBuyCourse() {
		return isPurchased();
	}

	/** The subject a trial user practises: the one chosen. */
	public static String getTrialSubjectId() {
		return getSubjectId();
	}

	public static String getSubjectName() {
		return prefs().getString("subjectName", "");
	}

	public static void setSubjectName(String subjectName) {
		put("subjectName", subjectName);
	}

	public static void setPurchased(boolean purchased) {
		prefs().edit().putBoolean("purchased", purchased).apply();
	}

	public static String getSid() {
		return prefs().getString("sid", "");
	}

	public static void setSid(String sid) {
		put("sid", sid);
	}

	public static String getUserName() {
		return prefs().getString("userName", "");
	}

	public static void setUserName(String userName) {
		put("userName", userName);
	}

	public static String getMajorId() {
		return getSubjectId();
	}

	public static void setUserId(String uid) {
		setUid(uid);
	}

	public static void setSessionId(String sid) {
		setSid(sid);
	}

	public static void setToken(String token) {
		put("token", token);
	}

	public static String getToken() {
		return prefs().getString("token", "");
	}

	public static void setAccount(String account) {
		put("account", account);
	}

	public static void setPassword(String password) {
		put("password", password);
	}

	public static void setAutoLogin(boolean autoLogin) {
		prefs().edit().putBoolean("autoLogin", autoLogin).apply();
	}

	public static String getNickName() {
		return prefs().getString("nickName", "");
	}

	public static void setNickName(String nickName) {
		put("nickName", nickName);
	}

	/** The email and the real name kept for the uid ("" when none). */
	public static String getEmail(String uid) {
		// Keyed per uid: uid "123" reads "email_123", and realName works the same way.
		return prefs().getString("email_" + uid, "");
	}

	public static String getRealName(String uid) {
		return prefs().getString("realName_" + uid, "");
	}

	public static void setEmail(String uid, String email) {
		put("email_" + uid, email);
	}

	/** Whether the user's study data was synced before: a login then syncs again. */
	public static boolean hasSynced() {
		return prefs().getBoolean("synced", false);
	}

	public static void setSynced(boolean synced) {
		prefs().edit().putBoolean("synced", synced).apply();
	}

	/** The tutoring and topic the user chose last in the shop. */
	public static void setTutor(String tutorId, String tutorName, String topicId) {
		// One edit, so the three values are stored together.
		prefs().edit().putString("tutorId", tutorId).putString("tutorName", tutorName).putString("topicId", topicId).apply();
	}

	public static String getTutorId() {
		return prefs().getString("tutorId", "");
	}

	public static String getTutorName() {
		return prefs().getString("tutorName", "");
	}

	public static String getTopicId() {
		return prefs().getString("topicId", "");
	}

	/** What a payment page reported of the last payment. */
	public static String getPayInfo() {
		return prefs().getString("payInfo", "");
	}
}
