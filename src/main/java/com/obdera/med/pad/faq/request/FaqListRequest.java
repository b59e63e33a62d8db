/*
 * Parses a GET answer into a list: parseNetworkResponse decodes the body by the response's
 * charset, checks its code, then has the subclass's item() build each element of the array under
 * key. deliverResponse passes the finished list to the listener, and subclasses fix only the key
 * and the item conversion.
 */
package com.obdera.med.pad.faq.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A faq list asked of the site: the items of the answer's list (its key) are handed on; a refusal
 * (code not 1) is an error with the site's reason.
 */
public abstract class FaqListRequest<T> extends Request<List<T>> {

	private final String key;
	private final Response.Listener<List<T>> listener;

	protected FaqListRequest(String url, String key, Response.Listener<List<T>> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.key = key;
		this.listener = listener;
	}

	protected abstract T item(JSONObject json);

	@Override
	protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			// optString gives "" for a missing code, so an answer without one is refused too, with
			// the site's msg or "" as the error text.
			if (!"1".equals(json.optString("code"))) {
				return Response.error(new VolleyError(json.optString("msg")));
			}
			List<T> items = new ArrayList<T>();
			JSONArray list = json.getJSONArray(key);
			for (int i = 0; i < list.length(); i++) {
				items.add(item(list.getJSONObject(i)));
			}
			return Response.success(items, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// A body that isn't JSON, lacks the key's array or holds a non-object element ends
			// here as a ParseError, so a partial list is never delivered.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(List<T> response) {
		listener.onResponse(response);
	}
}
