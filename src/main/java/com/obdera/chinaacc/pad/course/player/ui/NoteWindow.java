/*
 * Drives the note panel already in the activity's layout. The constructor finds its text field and
 * list, wires list taps and the save button, then fetches the notes. load asks NOTE_LIST for the
 * user's notes on this courseware and video and fills two lists, divIds and notes, whose indexes
 * match the list rows. save posts the text with the handout part that matches the playback
 * position given at construction, and reloads the list when the server answers. close unhooks both
 * listeners and empties the text field.
 */
package com.obdera.chinaacc.pad.course.player.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.classroom.cdelplayer.paper.Timelist;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The note panel beside the handout: the user's notes of the lecture (NOTE_LIST), and a new
 * note on the handout part being played, saved to the site (NOTE_SAVE). Tapping a note seeks to
 * its part.
 */
public class NoteWindow {

	/**
	 * Receives the seek target in milliseconds.
	 */
	public interface OnSeekListener {
		void onSeek(int position);
	}

	private static final String TAG = "NoteWindow";
	private final Activity activity;
	private final String cwareId;
	private final String videoId;
	private final Timelist timelist;
	/**
	 * Playback position in milliseconds, fixed at construction; save turns it into seconds to find
	 * its handout part.
	 */
	private final int position;
	private final EditText contentEdit;
	private final ListView noteList;
	/**
	 * divIds and notes hold the same note at the same index, in list row order.
	 */
	private final List<String> divIds = new ArrayList<String>();
	private final List<String> notes = new ArrayList<String>();
	private OnSeekListener seekListener;

	public NoteWindow(Activity activity, String cwareId, String videoId, Timelist timelist, int position) {
		this.activity = activity;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.timelist = timelist;
		this.position = position;
		contentEdit = (EditText) activity.findViewById(R.id.noteContent);
		noteList = (ListView) activity.findViewById(R.id.noteListView);
		noteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				if (seekListener != null) {
					// The part's start in seconds becomes milliseconds: a part starting at 75 s
					// seeks to 75000.
					seekListener.onSeek(NoteWindow.this.timelist.findSeconds(divIds.get(index)) * 1000);
				}
			}
		});
		activity.findViewById(R.id.noteButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Loading starts as soon as the panel is built, so rows can appear before
		// setOnSeekListener is called; a tap before then does nothing.
		load();
	}

	public void setOnSeekListener(OnSeekListener seekListener) {
		this.seekListener = seekListener;
	}

	public void close() {
		// With the listeners removed, a later tap cannot save or seek through this closed window.
		activity.findViewById(R.id.noteButton).setOnClickListener(null);
		noteList.setOnItemClickListener(null);
		contentEdit.setText("");
	}

	private Map<String, String> fields() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("uid", UserSession.getUid());
		fields.put("cwareID", cwareId);
		fields.put("videoID", videoId);
		return fields;
	}

	private String url(String key) {
		Properties site = ConfigLoader.getInstance().getProperties();
		return site.getProperty("courseapi") + site.getProperty(key);
	}

	private void load() {
		Map<String, String> query = fields();
		String url = url("NOTE_LIST") + "?uid=" + query.get("uid") + "&cwareID=" + cwareId + "&videoID=" + videoId;
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both lists are emptied first, so a reload after saving replaces the rows instead
				// of adding to them.
				divIds.clear();
				notes.clear();
				try {
					JSONArray list = new JSONObject(response).getJSONArray("notes");
					for (int i = 0; i < list.length(); i++) {
						divIds.add(list.getJSONObject(i).optString("divID"));
						notes.add(list.getJSONObject(i).optString("content"));
					}
				} catch (Exception e) {
					// no notes to show
				}
				// The adapter is set even when parsing fails, showing the notes added before the
				// failure, or an empty list.
				noteList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, notes));
			}
		}, null), TAG);
	}

	private void save() {
		String content = contentEdit.getText().toString().trim();
		// Blank or whitespace-only text is not sent.
		if (StringUtil.isEmpty(content)) {
			return;
		}
		final Map<String, String> form = fields();
		// Integer division: 75999 ms looks up second 75.
		form.put("divID", timelist.findDivId(position / 1000));
		form.put("content", content);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url("NOTE_SAVE"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Any answer that reaches this listener counts as saved: the text is
						// cleared and the list fetched again.
						ToastHelper.show(activity, R.string.player_upload_note_success);
						contentEdit.setText("");
						load();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.show(activity, R.string.player_upload_note_fault);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}
		}, TAG);
	}
}
