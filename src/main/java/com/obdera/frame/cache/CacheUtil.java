package com.obdera.frame.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * When each cached answer (by its key, the address it came from) was last fetched, so that a
 * screen knows whether to fetch it again.
 */
public class CacheUtil {

	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("cache_times", Context.MODE_PRIVATE);
	}

	/** Whether the key's answer is older than that many days, or was never fetched. */
	public static boolean isExpired(int days, String key) {
		long updated = prefs().getLong(String.valueOf(key), 0);
		return System.currentTimeMillis() - updated > days * 24L * 3600 * 1000;
	}

	public static void markUpdated(String key) {
		prefs().edit().putLong(String.valueOf(key), System.currentTimeMillis()).apply();
	}
}
