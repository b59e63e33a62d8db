/*
 * Builds a Volley GET whose JSON answer is turned into a map. On code 1 the map holds a list of
 * CourseItem under "courses", built in the answer's order. Any other code gives an empty map, not
 * an error. Parsing runs on Volley's worker thread, and deliverResponse then hands the map to the
 * listener on the main thread.
 */
package com.obdera.med.pad.app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.med.pad.course.bean.CourseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for the user's bought courses; the answer's "courses" are handed on as CourseItems under
 * "courses" (a refused request hands on no "courses").
 */
public class MySubjectRequest extends Request<Map<String, Object>> {

	private final Response.Listener<Map<String, Object>> listener;

	public MySubjectRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<Map<String, Object>> listener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			Map<String, Object> result = new HashMap<String, Object>();
			// optInt gives 0 when "code" is missing, so a bodyless or odd answer falls to the
			// empty map.
			if (json.optInt("code") == 1) {
				// The format is made fresh for each parse because SimpleDateFormat is not
				// thread-safe.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				List<CourseItem> courses = new ArrayList<CourseItem>();
				JSONArray list = json.getJSONArray("courses");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					// An empty or missing closeTime becomes a null date. courseID is required,
					// while the package and name fall back to empty strings.
					String closeTime = item.optString("closeTime");
					courses.add(new CourseItem(item.getString("courseID"), item.optString("packageID"),
							item.optString("subjectName"), closeTime.isEmpty() ? null : format.parse(closeTime)));
				}
				result.put("courses", courses);
			}
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure drops the whole answer, with no partial list, and goes to the error
			// listener. This covers bad JSON, a missing courses array or courseID, and an
			// unparsable closeTime.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Map<String, Object> response) {
		listener.onResponse(response);
	}
}
