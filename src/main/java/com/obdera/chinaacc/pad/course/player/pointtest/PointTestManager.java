/*
 * Fetches a lecture's practice tests from the course API and keeps them in two lists. load builds
 * the request URL from the site properties and queues it on the app's Volley queue. On a response
 * it passes each entry of the "tests" array to add, then tells the listener. Tests with a
 * non-negative time also go into timedTests, and their seconds into testSeconds at the same index,
 * so a caller can find a second and take the test at that index. Each load adds to the lists
 * without clearing them.
 */
package com.obdera.chinaacc.pad.course.player.pointtest;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.ConfigLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A lecture's practice tests, from the site's POINT_TEST_INTERFACE: all of them (chapterTests)
 * and those that open at a second of playback (timedTests, with their seconds in testSeconds at
 * the same positions). divId is the handout part where the last one opened.
 */
public class PointTestManager {

	public final List<PointTest> chapterTests = new ArrayList<PointTest>();
	public final List<PointTest> timedTests = new ArrayList<PointTest>();
	public final List<Integer> testSeconds = new ArrayList<Integer>();
	public String divId;
	private final String cwId;
	private final Handler handler;
	private PointTestListener listener;

	public PointTestManager(Context context, String cwId, Handler handler) {
		this.cwId = cwId;
		this.handler = handler;
	}

	public String getCourseId() {
		return cwId;
	}

	public void setListener(PointTestListener listener) {
		this.listener = listener;
	}

	public void load(String cwareId, String videoId) {
		Properties site = ConfigLoader.getInstance().getProperties();
		String url = site.getProperty("courseapi") + site.getProperty("POINT_TEST_INTERFACE") + "?cwareID="
				+ cwareId + "&videoID=" + videoId;
		BaseApplication.getInstance().addToRequestQueue(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONArray tests = response.optJSONArray("tests");
						// A response without a "tests" array adds nothing, but the listener is
						// still told the tests loaded.
						for (int i = 0; tests != null && i < tests.length(); i++) {
							add(tests.optJSONObject(i));
						}
						if (listener != null) {
							listener.onLoaded();
						}
					}
				}, null), "PointTestManager");
	}

	private void add(JSONObject json) {
		PointTest test = new PointTest();
		test.setTestId(json.optString("testID"));
		test.setName(json.optString("name"));
		// A missing time falls back to -1, which keeps the test out of timedTests; 0 still counts
		// as timed and opens at the first second.
		test.setTime(json.optInt("time", -1));
		test.setBizType(json.optInt("bizType"));
		test.setPointOpenType(json.optString("pointOpenType"));
		test.setSiteCourseId(json.optString("siteCourseID"));
		// Every test carries the manager's cwId, not an id from the response.
		test.setCwId(cwId);
		chapterTests.add(test);
		if (test.getTime() >= 0) {
			timedTests.add(test);
			testSeconds.add(test.getTime());
		}
	}
}
