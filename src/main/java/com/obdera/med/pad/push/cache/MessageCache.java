/*
 * Keeps push message texts as one JSON array string under "messages" in private preferences:
 * saveMessage appends one, getMessages wraps each in a PushMessage, and clearMessages removes the
 * key.
 */
package com.obdera.med.pad.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.jpush.model.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages that the push receiver was handed, oldest first, until the message screen
 * has shown them ("push_message" preferences).
 */
public class MessageCache {

	private final SharedPreferences prefs;

	public MessageCache(Context context) {
		prefs = context.getSharedPreferences("push_message", Context.MODE_PRIVATE);
	}

	public void saveMessage(String message) {
		JSONArray messages = messages();
		// String.valueOf turns a null message into the text "null".
		messages.put(String.valueOf(message));
		// Each save rewrites the whole array; commit writes synchronously.
		prefs.edit().putString("messages", messages.toString()).commit();
	}

	public List<PushMessage> getMessages() {
		List<PushMessage> list = new ArrayList<PushMessage>();
		JSONArray messages = messages();
		for (int i = 0; i < messages.length(); i++) {
			PushMessage message = new PushMessage();
			message.setMessage(messages.optString(i));
			list.add(message);
		}
		return list;
	}

	public void clearMessages() {
		prefs.edit().remove("messages").commit();
	}

	private JSONArray messages() {
		try {
			// A missing key reads as "[]", giving an empty list; a stored value that isn't a JSON
			// array counts as empty too, so the next save overwrites it.
			return new JSONArray(prefs.getString("messages", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
