/*
 * Builds a POST form with the uid, user name and close-time JSON and adds it to the application's
 * shared Volley queue. upload returns at once, and the answer or error is only logged.
 */
package com.obdera.frame.sync;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Sends the close times of the user's closed courses (the JSON the subject list builds) to the
 * site's COURSE_CLOSETIME_INTERFACE; the answer is only logged.
 */
public class CloseTimeService {

	private final Context context;

	public CloseTimeService(Context context) {
		this.context = context;
	}

	public void upload(String uid, String userName, String closeTimes) {
		// Final because the anonymous request below reads it in getParams, which Volley calls to
		// encode the form body.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("username", userName);
		params.put("courseIDs", closeTimes);
		Properties properties = ConfigLoader.getInstance().getProperties();
		String url = properties.getProperty("courseapi") + properties.getProperty("COURSE_CLOSETIME_INTERFACE");
		BaseApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info("CloseTimeService", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// getMessage may be null; String.valueOf logs it as "null" instead of passing null
				// on.
				Logger.info("CloseTimeService", String.valueOf(error.getMessage()));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Returns the same map on every call, so the body always matches what upload put
				// in.
				return params;
			}
		});
	}
}
