/*
 * An SQLite store of course messages keyed by course and id, each with a read flag: inserts skip
 * ones already kept, reads list or count by course, and markRead sets the flag.
 */
package com.obdera.med.pad.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.med.pad.course.entity.CourseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件更新的本地缓存：按课程保存，记录每条是否已读
 */
public class MessageCache extends SQLiteOpenHelper {

	public MessageCache(Context context) {
		// Version 1; onUpgrade does nothing, so raising the version leaves the old table as it is.
		super(context, "course_message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE (course_id, id) is what makes the insert's CONFLICT_IGNORE skip repeats; time is
		// TEXT, so ORDER BY sorts it by string comparison.
		db.execSQL("CREATE TABLE course_message (course_id TEXT, id TEXT, title TEXT, time TEXT, "
				+ "read INTEGER, UNIQUE (course_id, id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 按更新时间从新到旧 */
	public List<CourseMessage> getMessages(String courseId) {
		List<CourseMessage> messages = new ArrayList<CourseMessage>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, title, time, read FROM course_message WHERE course_id = ? ORDER BY time DESC",
				new String[] { courseId });
		// read maps to true only when it is exactly 1.
		while (cursor.moveToNext()) {
			messages.add(new CourseMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getInt(3) == 1));
		}
		cursor.close();
		return messages;
	}

	/** 已缓存的同一条不会被替换，已读状态得以保留 */
	public void insertMessage(String courseId, CourseMessage message) {
		ContentValues values = new ContentValues();
		values.put("course_id", courseId);
		values.put("id", message.getId());
		values.put("title", message.getTitle());
		values.put("time", message.getTime());
		values.put("read", message.isRead() ? 1 : 0);
		// A repeat of a kept course and id pair is ignored, not merged, so a changed title or time
		// isn't stored either.
		getWritableDatabase().insertWithOnConflict("course_message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void deleteMessages(String courseId) {
		getWritableDatabase().delete("course_message", "course_id = ?", new String[] { courseId });
	}

	/** 未读的条数 */
	public int getCount(String courseId) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM course_message WHERE course_id = ? AND read = 0", new String[] { courseId });
		// COUNT(*) always returns one row, so moveToFirst succeeds, giving 0 when the course has
		// no unread messages.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public void markRead(String courseId, String id) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// When the pair isn't kept, no row changes and nothing is inserted.
		getWritableDatabase().update("course_message", values, "course_id = ? AND id = ?", new String[] { courseId, id });
	}
}
