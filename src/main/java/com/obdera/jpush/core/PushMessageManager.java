/*
 * Keeps pushed messages through the ContentResolver at URI_JPUSH_HISTORY, so the provider behind
 * that authority owns the rows. saveMessages inserts messages whose msg_id isn't stored yet and
 * notifies watchers. getMessages reads the rows back newest first. updateRead changes the read
 * flag in both the row and the object.
 */
package com.obdera.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obdera.jpush.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed messages kept on the device, in the message table of the app's history provider,
 * newest first.
 */
public class PushMessageManager {

	public static final Uri URI_JPUSH_HISTORY = Uri.parse("content://com.obdera.med.pad.jpush.history");

	public static ArrayList<PushMessage> getMessages(Context context) {
		ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
		// Sorts by newest date first, and rows with the same date fall back to the later-inserted
		// _id. A null cursor ends the loop, and try-with-resources skips closing it.
		try (Cursor cursor = context.getContentResolver().query(URI_JPUSH_HISTORY, null, null, null, "date DESC, _id DESC")) {
			while (cursor != null && cursor.moveToNext()) {
				PushMessage message = new PushMessage();
				message.setMsgId(cursor.getString(cursor.getColumnIndexOrThrow("msg_id")));
				message.setPushId(cursor.getString(cursor.getColumnIndexOrThrow("pushID")));
				message.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
				message.setAction(cursor.getString(cursor.getColumnIndexOrThrow("action")));
				message.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
				message.setPushDate(cursor.getString(cursor.getColumnIndexOrThrow("pushDate")));
				message.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
				// The state column holds 1 for read and 0 for unread. uid, categoryName and
				// publisher are stored but not read back here, so they stay null on these objects.
				message.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("state")) != 0);
				messages.add(message);
			}
		}
		return messages;
	}

	/** Keeps the messages that the device doesn't have yet (by msg_id). */
	public static void saveMessages(Context context, List<PushMessage> messages) {
		ContentResolver resolver = context.getContentResolver();
		for (PushMessage message : messages) {
			// Each message is checked on its own, so a list holding the same msg_id twice inserts
			// it once: the second query finds the row the first one made.
			try (Cursor known = resolver.query(URI_JPUSH_HISTORY, new String[] { "_id" }, "msg_id=?",
					new String[] { message.getId() }, null)) {
				if (known != null && known.getCount() > 0) {
					continue;
				}
			}
			// Neither state nor date is set here, so they are left to the table and the provider.
			ContentValues values = new ContentValues();
			values.put("msg_id", message.getId());
			values.put("pushID", message.getPushId());
			values.put("title", message.getTitle());
			values.put("message", message.getContent());
			values.put("uid", message.getUid());
			values.put("action", message.getActionType());
			values.put("url", message.getActionUrl());
			values.put("pushDate", message.getPushDate());
			values.put("categoryName", message.getCategoryName());
			values.put("publisher", message.getPublisher());
			resolver.insert(URI_JPUSH_HISTORY, values);
		}
		// The pages that list the messages show them, new or already kept.
		resolver.notifyChange(URI_JPUSH_HISTORY, null);
	}

	public static void updateRead(Context context, PushMessage message, boolean read) {
		ContentValues values = new ContentValues();
		// The boolean is stored as 1 or 0, the form that getMessages reads back.
		values.put("state", read);
		context.getContentResolver().update(URI_JPUSH_HISTORY, values, "msg_id=?", new String[] { message.getId() });
		// The object is marked even when no row matched the msg_id.
		message.setRead(read);
	}
}
