/*
 * Sends a POST whose form comes from the subclass's getRequestParams and delivers the decoded
 * answer or the error text to a ResponseListener.
 */
package com.obdera.framework.net.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A POST of the form that getRequestParams gives, through the app's request queue; the answer
 * text or the error goes to the listener.
 */
public abstract class PostStringRequest extends Request<String> {

	/**
	 * This is the same package's ResponseListener, with onFailure.
	 */
	private ResponseListener listener;

	public PostStringRequest(String url) {
		// There is no Volley error listener; deliverError below handles errors.
		super(Method.POST, url, null);
	}

	public abstract Map<String, String> getRequestParams();

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Volley encodes this map as the form body.
	 */
	@Override
	protected Map<String, String> getParams() {
		return getRequestParams();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header and falls back to UTF-8.
			return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		// setListener must be called before the request is queued; both deliver methods call the
		// listener with no null check.
		listener.onSuccess(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		listener.onFailure(String.valueOf(error));
	}
}
