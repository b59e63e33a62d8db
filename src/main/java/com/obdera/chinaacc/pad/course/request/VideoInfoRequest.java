/*
 * A Volley GET whose JSON answer tells whether the user may download a courseware's videos. The
 * URL is built before the super constructor runs, so url has to be static. It joins the courseapi
 * and COURSE_DOWNLOAD_OPEN properties and lets StringUtil.buildUrl add uid and cwID.
 */
package com.obdera.chinaacc.pad.course.request;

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
 * Whether a course's downloads are open to the user: courseapi + COURSE_DOWNLOAD_OPEN, answered
 * with {"code": 1, "downLoad": 0 or 1, "distanceDay": days until they open}.
 */
public class VideoInfoRequest extends JsonObjectRequest {

	public VideoInfoRequest(String uid, String cwId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The null body keeps it a plain GET, and the cast selects the JSONObject constructor.
		super(Request.Method.GET, url(uid, cwId), (JSONObject) null, listener, errorListener);
	}

	private static String url(String uid, String cwId) {
		Properties properties = ConfigLoader.getInstance().getProperties();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("cwID", cwId);
		return StringUtil.buildUrl(properties.getProperty("courseapi") + properties.getProperty("COURSE_DOWNLOAD_OPEN"), params);
	}
}
