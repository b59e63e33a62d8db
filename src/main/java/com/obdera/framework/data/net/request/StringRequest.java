/*
 * Adapts Volley's StringRequest to a GET whose answer and error both go to one ResponseListener,
 * set after construction.
 */
package com.obdera.framework.data.net.request;

import com.android.volley.VolleyError;

/**
 * A GET for text through the app's request queue, answering its ResponseListener.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	private ResponseListener listener;

	public StringRequest(String url) {
		// The Volley listeners are null because both deliver methods are overridden below.
		super(Method.GET, url, null, null);
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(String response) {
		// With no listener set, the answer is dropped.
		if (listener != null) {
			listener.onSuccess(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (listener != null) {
			listener.onError(String.valueOf(error));
		}
	}
}
