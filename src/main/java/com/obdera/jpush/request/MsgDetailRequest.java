/*
 * Fetches one message's full text over GET with Volley and hands it to the listener as a
 * MsgDetail. A failed request, or a body that doesn't parse, goes to the error listener instead.
 */
package com.obdera.jpush.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;
import com.obdera.jpush.model.MsgDetail;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

/**
 * The full text of one message: courseapi + PUSH_MSG_DETAIL, answered with {"content": ...}.
 */
public class MsgDetailRequest extends Request<MsgDetail> {

	private final Response.Listener<MsgDetail> listener;

	public MsgDetailRequest(Context context, String msgId, Response.ErrorListener errorListener,
			Response.Listener<MsgDetail> listener) {
		super(Request.Method.GET, url(msgId), errorListener);
		this.listener = listener;
	}

	private static String url(String msgId) {
		Properties properties = ConfigLoader.getInstance().getProperties();
		// The msgId is URL-encoded and appended after ? or after & when the configured address
		// already has a query. For example, msgId "a b" ends the address with ?msgId=a+b.
		return StringUtil.buildUrl(properties.getProperty("courseapi") + properties.getProperty("PUSH_MSG_DETAIL"),
				Collections.singletonMap("msgId", msgId));
	}

	@Override
	protected Response<MsgDetail> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is read as UTF-8 whatever the response headers say. Bad JSON or a missing
			// content key throws, and the catch turns it into a ParseError for the error listener.
			JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
			return Response.success(new MsgDetail(json.getString("content")), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(MsgDetail response) {
		listener.onResponse(response);
	}
}
