/*
 * Sends study records and study actions as form POSTs through the app's Volley queue. A record
 * goes through sendRecord, whose error listener stores it as a JSON string in the "study_record"
 * preferences under its own key. uploadUnsent later takes those entries out and sends each one
 * again through the same path. Actions use the default listener, which only logs, so a failed
 * action is not kept.
 */
package com.obdera.chinaacc.pad.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.data.PlayRecord;
import com.obdera.classroom.cdelplayer.paper.StudyAction;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the player's study records and study actions to the site's STUDY_RECORD_INTERFACE and
 * STUDY_ACTION_INTERFACE addresses. A study record that can't be sent is kept with the study
 * positions ("study_record" preferences) until the "cware" sync sends it.
 */
public class StudyUploader {

	private static final String TAG = "StudyUploader";
	/**
	 * Each failed record is stored under this prefix plus a random UUID, so records never
	 * overwrite each other and the file's other keys are left alone.
	 */
	private static final String UNSENT = "unsent_";

	public static void uploadRecord(PlayRecord record) {
		sendRecord(record.getFields());
	}

	public static void uploadAction(StudyAction action) {
		post("STUDY_ACTION_INTERFACE", action.getFields(), null);
	}

	/**
	 * Sends the study records kept unsent: each is taken off the kept ones, so that no other sync
	 * sends it too, and kept again if it fails once more.
	 */
	public static void uploadUnsent() {
		Map<String, Map<String, String>> unsent = new HashMap<String, Map<String, String>>();
		// Reading and removing happen under the class lock, so two calls can't take the same
		// entry; the sends run after the lock is released.
		synchronized (StudyUploader.class) {
			SharedPreferences.Editor editor = prefs().edit();
			for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
				if (entry.getKey().startsWith(UNSENT)) {
					// Values were stored with putString; a value that isn't valid JSON gives an
					// empty map, which is still sent.
					unsent.put(entry.getKey(), fields(String.valueOf(entry.getValue())));
					editor.remove(entry.getKey());
				}
			}
			// commit writes the removals synchronously, before any record goes out again.
			editor.commit();
		}
		for (Map<String, String> fields : unsent.values()) {
			sendRecord(fields);
		}
	}

	private static void sendRecord(final Map<String, String> fields) {
		post("STUDY_RECORD_INTERFACE", fields, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(TAG, String.valueOf(error));
				// A record that fails again is stored under a fresh key, so it waits for the next
				// uploadUnsent call.
				prefs().edit().putString(UNSENT + UUID.randomUUID(), new JSONObject(fields).toString()).commit();
			}
		});
	}

	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("study_record", Context.MODE_PRIVATE);
	}

	private static Map<String, String> fields(String json) {
		Map<String, String> fields = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				// getString turns a non-string JSON value into its text, so every field comes back
				// as a string.
				fields.put(key, object.getString(key));
			}
		} catch (JSONException e) {
			Logger.error(TAG, e.toString());
		}
		return fields;
	}

	private static void post(String key, final Map<String, String> fields, Response.ErrorListener failed) {
		// The address is the courseapi property followed by the property named by key, joined as
		// they are.
		String url = ConfigLoader.getInstance().getProperties().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperties().getProperty(key);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info(TAG, response);
			}
		}, failed != null ? failed : new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(TAG, String.valueOf(error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes these fields as the POST body.
				return fields;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}
}
