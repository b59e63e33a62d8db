/*
 * The base of the POST form requests: the constructor builds the address, getParams supplies the
 * form, and parseNetworkResponse turns the JSON object answer into ContentValues for
 * deliverResponse.
 */
package com.obdera.frame.app;

import android.content.ContentValues;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.util.ConfigLoader;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a form to the endpoint of the given key (after courseapi) and hands the JSON answer's
 * fields on as ContentValues; either listener may be null.
 */
abstract class FormRequest extends Request<ContentValues> {

	private final Map<String, String> form;
	private final Response.Listener<ContentValues> listener;

	FormRequest(String urlKey, Map<String, String> form, Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		// The address is the "courseapi" property followed by the property named by urlKey; for
		// example, "USER_SMS_CODE" appends that property's value.
		super(Method.POST, ConfigLoader.getInstance().getProperties().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperties().getProperty(urlKey), errorListener);
		this.form = form;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		return form;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the response headers; a body that isn't a JSON object, or any
			// other exception, becomes a ParseError, which Volley passes to the error listener.
			JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			ContentValues values = new ContentValues();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every top-level field is stored as text, so numbers and nested objects arrive as
				// strings.
				values.put(key, json.optString(key));
			}
			return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ContentValues response) {
		// With no listener, the parsed answer is dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
