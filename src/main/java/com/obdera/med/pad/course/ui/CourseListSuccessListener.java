/*
 * Parses the course list reply, stores each listed update in the activity's message cache, then
 * shows the list from the cache and closes the progress indicator.
 */
package com.obdera.med.pad.course.ui;

import com.android.volley.Response;
import com.obdera.framework.log.Logger;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.course.entity.CourseMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新课件到达：新的条目未读地存入缓存，再从缓存显示
 */
class CourseListSuccessListener implements Response.Listener<String> {
	private final NewCourseActivity activity;

	CourseListSuccessListener(NewCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only code "1" stores items; other codes and parse errors go straight to showing the
			// cache, so the screen is always drawn from the cache.
			if ("1".equals(json.optString("code"))) {
				JSONArray list = json.getJSONArray("courseList");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					// Each item is stored unread under the current page's course id; a missing id,
					// title or time throws and skips the items after it.
					activity.messageCache.insertMessage(PageExtra.getCourseId(), new CourseMessage(
							item.getString("id"), item.getString("title"), item.getString("time"), false));
				}
			}
		} catch (JSONException e) {
			Logger.error("NewCourseActivity", e.toString());
		}
		activity.showCachedCourses();
		activity.dismissProgress();
	}
}
