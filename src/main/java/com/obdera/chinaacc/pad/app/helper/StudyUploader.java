package com.obdera.chinaacc.pad.app.helper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.data.PlayRecord;
import com.obdera.classroom.cdelplayer.paper.StudyAction;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;

import java.util.Map;

/**
 * Posts the player's study records and study actions to the site's STUDY_RECORD_INTERFACE and
 * STUDY_ACTION_INTERFACE addresses.
 */
public class StudyUploader {

	private static final String TAG = "StudyUploader";

	public static void uploadRecord(PlayRecord record) {
		post("STUDY_RECORD_INTERFACE", record.getFields());
	}

	public static void uploadAction(StudyAction action) {
		post("STUDY_ACTION_INTERFACE", action.getFields());
	}

	private static void post(String key, final Map<String, String> fields) {
		String url = ConfigLoader.getInstance().getProperties().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperties().getProperty(key);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info(TAG, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(TAG, String.valueOf(error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return fields;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}
}
