package com.obdera.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * When each cached answer was last updated, by its key.
 */
public class CacheUtil {

	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("cache_time", Context.MODE_PRIVATE);
	}

	/** True when the answer is older than the days given, or was never fetched. */
	public static boolean isExpired(int days, String key) {
		// A key never marked reads 0, so it counts as expired for any sensible days.
		long updated = prefs().getLong(key, 0);
		// 24L keeps the product in long; 7 days is 604,800,000 ms. The test is strict, so an
		// answer exactly that old is not expired yet.
		return System.currentTimeMillis() - updated > days * 24L * 3600 * 1000;
	}

	public static void markUpdated(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).apply();
	}
}
