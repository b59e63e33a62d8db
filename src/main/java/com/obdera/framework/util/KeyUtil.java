package com.obdera.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's own key, which encrypts the lectures downloaded to it, and the address of the
 * site's private key last fetched (a new address means the key is fetched again).
 */
public class KeyUtil {

	/**
	 * Set by init; load, needUpdate and save need init to have run first.
	 */
	private static Context context;
	private static String key;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("key_util", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		KeyUtil.context = context.getApplicationContext();
	}

	/** Reads the device key, made once on the first start. */
	public static void load() {
		key = getKey(context);
	}

	public static synchronized String getKey(Context context) {
		String stored = prefs(context).getString("device_key", null);
		if (stored == null) {
			// A random UUID without its dashes: 32 hex characters.
			stored = UUID.randomUUID().toString().replace("-", "");
			// commit writes before returning, and the method is synchronized, so two threads can't
			// store two keys.
			prefs(context).edit().putString("device_key", stored).commit();
		}
		return stored;
	}

	public static boolean needUpdate(int version, String appKey) {
		// Compared with the value stored under "app_key" plus the version, e.g. "app_key3" for
		// version 3; a null appKey throws.
		return !appKey.equals(prefs(context).getString("app_key" + version, null));
	}

	public static void save(String appKey) {
		// Stored under "app_key0", the name needUpdate reads for version 0.
		prefs(context).edit().putString("app_key0", appKey).apply();
	}
}
