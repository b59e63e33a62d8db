package com.obdera.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * When each cached request was last loaded from the server, so a cache can expire.
 */
public class HttpUtil {

	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("http_update_time", Context.MODE_PRIVATE);
	}

	/** Whether the request was never loaded, or last loaded that many days ago or more. */
	public static boolean isExpired(int days, String key) {
		// Unlike CacheUtil, exactly that many days old counts as expired, and 0 days always
		// expires.
		return System.currentTimeMillis() - prefs().getLong(key, 0) >= days * 24L * 3600 * 1000;
	}

	public static void saveUpdateTime(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).apply();
	}
}
