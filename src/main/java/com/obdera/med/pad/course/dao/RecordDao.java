package com.obdera.med.pad.course.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.med.pad.course.entity.CourseInfo;
import com.obdera.med.pad.course.entity.CourseRecord;

import java.util.ArrayList;

/**
 * The lectures each user played, in "record.db": the user, the subject (course id), the
 * courseware (its course's cw id, the id of its lecture list, its name and address), the lecture's
 * name and the time spent on it (ms).
 */
public class RecordDao extends SQLiteOpenHelper {

	public RecordDao(Context context) {
		// Schema version 1; onCreate runs only when the file is first made, so a changed table
		// needs a higher version here.
		super(context, "record.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key is (uid, cwareID, cwareName): one row per user and lecture of a list; courseID
		// and cwID are not part of it.
		db.execSQL("CREATE TABLE course_record (uid TEXT, courseID TEXT, cwID TEXT, cwareID INTEGER, cwName TEXT,"
				+ " cwareUrl TEXT, cwareName TEXT, learnTime INTEGER, PRIMARY KEY (uid, cwareID, cwareName))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The user's played lectures of the course, in the order they were kept. */
	public ArrayList<CourseRecord> getRecords(String courseId, String uid) {
		ArrayList<CourseRecord> records = new ArrayList<CourseRecord>();
		// ORDER BY rowid returns the rows in the order they were written.
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT cwareID, cwareName, learnTime FROM course_record"
				+ " WHERE courseID = ? AND uid = ? ORDER BY rowid", new String[] { courseId, uid })) {
			while (cursor.moveToNext()) {
				// learnTime is read as int, which holds up to 2147483647 ms, about 24.8 days.
				records.add(new CourseRecord(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
			}
		}
		return records;
	}

	/** The user's time on the course's lectures, in milliseconds. */
	public int getTotalLearnTime(String courseId, String uid) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT SUM(learnTime) FROM course_record"
				+ " WHERE courseID = ? AND uid = ?", new String[] { courseId, uid })) {
			// An aggregate always gives one row, so moveToFirst is true even with no matching
			// records; the sum is then NULL.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
	}

	/** The courseware (by its lecture list's id) of played lectures, or null when none was played. */
	public CourseInfo getCourseInfo(String cwareId) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT cwID, cwareID, cwName, cwareUrl FROM course_record"
				+ " WHERE cwareID = ? LIMIT 1", new String[] { cwareId })) {
			return cursor.moveToFirst() ? new CourseInfo(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3)) : null;
		}
	}
}
