/*
 * Fetches the app's config from the "STARTUP_CONFIG" address with the stored appKey, appType and
 * version plus a uid. It overwrites the "config" preference with the raw answer; errors are only
 * logged. An instance can poll: start posts a runnable on the main looper that asks for the
 * current uid and reposts itself after interval milliseconds, and release removes it. The runnable
 * reads uid and interval on each run, so setUid and setInterval take effect on the next run.
 */
package com.obdera.startup.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.util.StartupPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * The startup service's config: the site's answer to STARTUP_CONFIG, kept under "config" in the
 * startup preferences. Once started it asks again every interval for the signed-in user, until
 * released.
 */
public class ConfigService {

	private long interval;
	private String uid;
	private Handler handler;
	/**
	 * The request is sent before the repost, so the first ask happens at once and later ones
	 * follow every interval.
	 */
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			request(uid);
			handler.postDelayed(this, interval);
		}
	};

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void start() {
		// Stopping first keeps a second start from leaving two runnables polling on the old and
		// new handler.
		release();
		handler = new Handler(Looper.getMainLooper());
		handler.post(poll);
	}

	public void release() {
		if (handler != null) {
			handler.removeCallbacks(poll);
			handler = null;
		}
	}

	/** Asks once for the app's config, with no user. */
	public static void syncConfig(Context context, String appType) {
		// Sends one request with uid ""; appType in the request comes from the stored startup
		// params, as in every request.
		request("");
	}

	private static void request(String uid) {
		StartupPreference preference = StartupPreference.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		for (String key : new String[] { "appKey", "appType", "version" }) {
			params.put(key, preference.getString(key, ""));
		}
		// A null uid, as before setUid is first called, is sent as an empty uid.
		params.put("uid", uid == null ? "" : uid);
		String url = ConfigLoader.getInstance().getProperties().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperties().getProperty("STARTUP_CONFIG");
		// A StringRequest built without a method is Volley's GET, so buildUrl puts the params into
		// the query string.
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(StringUtil.buildUrl(url, params),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Any body that arrives, JSON or not, replaces the stored config.
						StartupPreference.getInstance().putString("config", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error("ConfigService", String.valueOf(error));
					}
				}));
	}
}
