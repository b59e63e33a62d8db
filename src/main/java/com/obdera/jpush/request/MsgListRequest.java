/*
 * Fetches one page of the user's messages as a JSON object through Volley's JsonObjectRequest. The
 * GET address is built from the configuration and the row range.
 */
package com.obdera.jpush.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The user's messages on the server, rows fromRow to toRow: courseapi + PUSH_MSG_LIST, answered
 * with {"pushMsgList": [...]}.
 */
public class MsgListRequest extends JsonObjectRequest {

	public MsgListRequest(Context context, String uid, String pushId, int fromRow, int toRow,
			Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
		// A null body keeps this a plain GET with no request body.
		super(Request.Method.GET, url(uid, pushId, fromRow, toRow), (JSONObject) null, listener, errorListener);
	}

	private static String url(String uid, String pushId, int fromRow, int toRow) {
		Properties properties = ConfigLoader.getInstance().getProperties();
		// This is a HashMap, so the order of the parameters in the query is not fixed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// A null pushId is sent as an empty value, and a null uid also comes out empty through
		// StringUtil.encode.
		params.put("pushID", pushId == null ? "" : pushId);
		params.put("fromRow", String.valueOf(fromRow));
		params.put("toRow", String.valueOf(toRow));
		params.put("platformSource", "7");
		return StringUtil.buildUrl(properties.getProperty("courseapi") + properties.getProperty("PUSH_MSG_LIST"), params);
	}
}
