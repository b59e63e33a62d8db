/*
 * Stores each user's bought subjects in SQLite, keyed by uid and course id. getSubjects reads a
 * user's rows back in insertion order and gives an empty list, never null, when none exist.
 * saveCourses swaps a user's whole set in one transaction and reports whether anything changed. It
 * does this by comparing flattened snapshots taken before and after the write.
 */
package com.obdera.med.pad.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.med.pad.app.entity.Subject;
import com.obdera.med.pad.course.bean.CourseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The subjects each user bought, in "subject.db": uid, course id, package id and name.
 */
public class SubjectService extends SQLiteOpenHelper {

	public SubjectService(Context context) {
		super(context, "subject.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE subject (uid TEXT, courseid TEXT, packageid TEXT, name TEXT, PRIMARY KEY (uid, courseid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The user's subjects, in the order the site listed them. */
	public List<Subject> getSubjects(String uid) {
		List<Subject> subjects = new ArrayList<Subject>();
		try (Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT courseid, packageid, name FROM subject WHERE uid = ? ORDER BY rowid", new String[] { uid })) {
			while (cursor.moveToNext()) {
				subjects.add(new Subject(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		}
		return subjects;
	}

	/** Keeps the user's courses in place of the earlier ones; true when the list changed. */
	public boolean saveCourses(List<CourseItem> courses, String uid) {
		// The snapshot is taken before the transaction opens. Comparing it with a fresh read
		// afterwards tells whether the write really changed anything.
		List<String> before = rows(getSubjects(uid));
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// If any insert throws, endTransaction rolls back without setTransactionSuccessful.
			// The old rows then stay and the exception reaches the caller.
			db.delete("subject", "uid = ?", new String[] { uid });
			for (CourseItem course : courses) {
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("courseid", course.getCourseId());
				values.put("packageid", course.getPackageId());
				values.put("name", course.getSubjectName());
				// A course id listed twice keeps only its last entry. REPLACE deletes the earlier
				// row, and the new row takes a later rowid and so a later place.
				db.insertWithOnConflict("subject", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The comparison is order-sensitive. Before A,B and after B,A gives true, and an empty
		// list clears the user, which is true if they had any. An exception aborts the method
		// before this line.
		return !before.equals(rows(getSubjects(uid)));
	}

	private static List<String> rows(List<Subject> subjects) {
		List<String> rows = new ArrayList<String>();
		for (Subject subject : subjects) {
			// Fields are tab-joined, so a null package id is compared as the text "null".
			rows.add(subject.getCourseId() + "\t" + subject.getPackageId() + "\t" + subject.getName());
		}
		return rows;
	}
}
