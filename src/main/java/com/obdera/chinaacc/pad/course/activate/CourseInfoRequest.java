/*
 * Builds the GET request that registers an imported class for the signed-in user. The class id and
 * the session's uid and sid go into the query string of an address made from two configured
 * properties, and the caller's listeners get the JSON answer.
 */
package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the imported course for the user on the server (courseapi + COURSE_ACTIVATE), which
 * answers {"code": 1} when it has.
 */
class CourseInfoRequest extends JsonObjectRequest {

	CourseInfoRequest(String classId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The body is null, so nothing is posted and every parameter travels in the URL built by
		// url.
		super(Method.GET, url(classId), (JSONObject) null, listener, errorListener);
	}

	private static String url(String classId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("classId", classId);
		params.put("uid", UserSession.getUid());
		params.put("sid", UserSession.getSid());
		// The base address is the courseapi property with the COURSE_ACTIVATE property
		// concatenated to it, and StringUtil.buildUrl joins the params onto it.
		return StringUtil.buildUrl(ConfigLoader.getInstance().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperty("COURSE_ACTIVATE"), params);
	}
}
