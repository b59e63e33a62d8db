package com.obdera.chinaacc.pad.course.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A course's detail (cwareapi + /Course/getCourseDetail with its signed params), answered with
 * {"code": 1, ...}.
 */
public class CourseDetailRequest extends JsonObjectRequest {

	public CourseDetailRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The cast picks the JSONObject-body constructor with no body; the caller passes the full
		// signed URL.
		super(Request.Method.GET, url, (JSONObject) null, listener, errorListener);
	}
}
