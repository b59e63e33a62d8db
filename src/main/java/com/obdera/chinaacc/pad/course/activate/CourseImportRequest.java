package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;
import com.obdera.frame.cwarepackage.data.CourseItem;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the server which courses a package holds (courseapi + COURSE_IMPORT); it answers
 * {"code": 1, "classId": the one the user may import} or code 0 when the user bought none.
 */
class CourseImportRequest extends JsonObjectRequest {

	CourseImportRequest(Map<String, String> params, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The body is null, so the params travel only in the URL of the GET.
		super(Method.GET, StringUtil.buildUrl(ConfigLoader.getInstance().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperty("COURSE_IMPORT"), params), (JSONObject) null, listener,
				errorListener);
	}

	/** The user and the classes of the package's lectures, comma separated. */
	static Map<String, String> getParams(List<CourseItem> list, String userId) {
		StringBuilder classIds = new StringBuilder();
		for (CourseItem item : list) {
			// A comma goes before every id but the first: classes 12, 15 and 20 give "12,15,20",
			// and an empty list gives an empty string.
			classIds.append(classIds.length() == 0 ? "" : ",").append(item.getClassId());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("classIds", classIds.toString());
		return params;
	}
}
