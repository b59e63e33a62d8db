/*
 * Fetches the shop's catalogue from the SHOP_MAJORS address. It parses the "courses" array into
 * one Course per entry, each carrying the major, tutoring and topic ids and names. The result is a
 * flat list in the order the server sent.
 */
package com.obdera.chinaacc.pad.shopping.request;

import android.content.Context;

import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.shopping.entity.Course;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The shop's catalogue: every topic with its tutoring and major. */
public class MajorRequest extends ShopRequest {

	public MajorRequest(Context context) {
	}

	@Override
	protected String getUrl() {
		return CartApi.getMajorsUrl();
	}

	@Override
	protected Object parse(String json) throws JSONException {
		// getJSONArray, getInt and getString are strict, so a missing array or field throws
		// JSONException, and ShopRequest turns that into a failure.
		JSONArray array = new JSONObject(json).getJSONArray("courses");
		List<Course> courses = new ArrayList<Course>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Course course = new Course();
			course.majorId = item.getInt("majorId");
			course.majorName = item.getString("majorName");
			course.tutorId = item.getInt("tutorId");
			course.tutorName = item.getString("tutorName");
			course.topicId = item.getInt("topicId");
			course.topicName = item.getString("topicName");
			courses.add(course);
		}
		return courses;
	}
}
