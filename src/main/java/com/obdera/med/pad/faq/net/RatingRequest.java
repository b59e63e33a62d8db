package com.obdera.med.pad.faq.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** Sends the user's rating of an answer; the site's answer ({"code":"1"} or a refusal with its msg) is handed on. */
public class RatingRequest extends StringRequest {

	public RatingRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// A StringRequest built from just a url sends GET; the listener gets the body as text.
		super(url, listener, errorListener);
	}
}
