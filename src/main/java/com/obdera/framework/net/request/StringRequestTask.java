package com.obdera.framework.net.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;

import java.util.Map;

/**
 * One request for text through the app's request queue; the answer or the error comes back on
 * the main thread.
 */
public abstract class StringRequestTask {

	private final StringRequest request;

	/**
	 * @param method a Volley request method (0 GET, 1 POST)
	 * @param params the form of a POST, or null
	 */
	public StringRequestTask(int method, String url, final Map<String, String> params) {
		// Volley delivers both listeners on the main thread.
		request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error reaches onError as VolleyError's text.
				onError(String.valueOf(error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley reads this only for a POST body; null params gives an empty body.
				return params;
			}
		};
	}

	public abstract void onSuccess(String response);

	public abstract void onError(String error);

	public void start() {
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
