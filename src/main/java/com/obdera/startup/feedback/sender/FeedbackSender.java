/*
 * Collects the stored startup params, the device id and the feedback's content and contact into a
 * form. It posts the form through the application's Volley queue and shows a short toast in the
 * context given at construction. The toast reads success only when the JSON answer's "code" is
 * "1". Any other code, a body that isn't JSON, or a network error shows the error text.
 */
package com.obdera.startup.feedback.sender;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.startup.AppResourceIds;
import com.obdera.startup.feedback.entity.FeedbackRequest;
import com.obdera.startup.util.StartupPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a user's feedback, with the app's startup params, to the site's FEEDBACK_SEND address and
 * tells the user whether the server took it.
 */
public class FeedbackSender {

	private final Context context;

	public FeedbackSender(Context context) {
		this.context = context;
	}

	public void send(FeedbackRequest request) {
		// Final so the anonymous request's getParams can return it; Volley encodes this map as the
		// POST body when it sends the request.
		final Map<String, String> params = new HashMap<String, String>();
		for (String key : new String[] { "appKey", "appType", "version", "domain" }) {
			// A key that was never stored goes out as an empty string rather than being left out.
			params.put(key, StartupPreference.getInstance().getString(key, ""));
		}
		params.put("deviceId", AppUtil.getDeviceId(context));
		params.put("content", request.getContent());
		params.put("contact", request.getContact());
		String url = ConfigLoader.getInstance().getProperties().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperties().getProperty("FEEDBACK_SEND");
		StringRequest post = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Example: {"code":"1"} shows feedback_success; {"code":"0"} or a plain-text body
				// shows feedback_error.
				toast("1".equals(codeOf(response)) ? AppResourceIds.StringIds.feedback_success
						: AppResourceIds.StringIds.feedback_error);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				toast(AppResourceIds.StringIds.feedback_error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(post);
	}

	/**
	 * Gives "" for a body that isn't a JSON object, and "" never equals "1", so such an answer
	 * counts as a failure.
	 */
	private static String codeOf(String response) {
		try {
			return new JSONObject(response).optString("code");
		} catch (JSONException e) {
			return "";
		}
	}

	private void toast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
