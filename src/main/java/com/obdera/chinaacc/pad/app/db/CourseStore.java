/*
 * Keeps courses in a local SQLite database, each stored as a Java-serialized blob keyed by course
 * id and subject id. The save methods each write one row through replace, so saving a row with the
 * same key overwrites it. The read methods run a query through courses, which deserializes every
 * blob. The grouped reads pass that list to group, which collects the titles before handing off to
 * VideoCourseParser.groupByCourse. Each call opens and closes its own database connection.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.data.CourseGroup;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.parser.VideoCourseParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The courses kept on the device ("course.db"): each course by subject (and once with no
 * subject), the subject each user studies, and the courses each user has with their dates.
 */
public class CourseStore {

	/**
	 * Creates the three tables at version 1; the composite primary keys let insert-with-replace
	 * overwrite a row instead of adding a second one.
	 */
	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, "course.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A course saved for several subjects has one row per subject, since edusubject is
			// part of the key.
			db.execSQL("CREATE TABLE course (cwid TEXT, edusubject TEXT, data BLOB, PRIMARY KEY (cwid, edusubject))");
			db.execSQL("CREATE TABLE user_subject (uid TEXT PRIMARY KEY, edusubject TEXT)");
			// One row per user, subject and course; the dates and flags are kept as text, exactly
			// as given.
			db.execSQL("CREATE TABLE video_course (uid TEXT, edusubject TEXT, cwid TEXT, update_time TEXT, mobile_open TEXT,"
					+ " date_end TEXT, class_id TEXT, PRIMARY KEY (uid, edusubject, cwid))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Opens a new helper and connection on each call; every caller closes the returned database
	 * when done.
	 */
	private static SQLiteDatabase db() {
		return new Helper(BaseApplication.appContext).getWritableDatabase();
	}

	private static void replace(String table, ContentValues values) {
		SQLiteDatabase db = db();
		try {
			// CONFLICT_REPLACE deletes any row with the same primary key and inserts the new one,
			// so a repeated save updates the row.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	public static void saveCourse(Course course) {
		// Saves under the empty subject id, a row kept apart from the per-subject rows of the same
		// course.
		saveCourse("", course);
	}

	public static void saveCourse(String eduSubjectId, Course course) {
		ContentValues values = new ContentValues();
		values.put("cwid", course.getCwId());
		values.put("edusubject", eduSubjectId);
		// Course is written with Java serialization, so it must be Serializable; any IOException,
		// such as NotSerializableException, becomes an IllegalStateException and nothing is saved.
		try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(course);
			// ObjectOutputStream buffers its output, so the flush is needed before toByteArray
			// returns the complete bytes.
			out.flush();
			values.put("data", bytes.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		replace("course", values);
	}

	public static void saveUserEduSubject(String uid, String eduSubjectId) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("edusubject", eduSubjectId);
		// uid is the key, so a user keeps one subject and saving again replaces it.
		replace("user_subject", values);
	}

	public static void saveVideoCourse(String uid, String eduSubjectId, String cwId, String updateTime, String mobileOpen,
			String dateEnd, String classId) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("edusubject", eduSubjectId);
		values.put("cwid", cwId);
		values.put("update_time", updateTime);
		values.put("mobile_open", mobileOpen);
		values.put("date_end", dateEnd);
		values.put("class_id", classId);
		replace("video_course", values);
	}

	/** The subject's courses, grouped by title. */
	public static List<CourseGroup> getSubjectGroups(String eduSubjectId) {
		return groups("SELECT data FROM course WHERE edusubject = ?", eduSubjectId);
	}

	/** The user's courses of the subject, grouped by title; courses with special flag 2 aren't listed. */
	public static List<CourseGroup> getGroups(String eduSubjectId, String uid) {
		List<Course> listed = new ArrayList<Course>();
		// The join matches on subject as well as course id, so only course rows saved under this
		// subject are listed, not the empty-subject copies.
		for (Course course : courses("SELECT c.data FROM course c JOIN video_course v ON c.cwid = v.cwid"
				+ " AND c.edusubject = v.edusubject WHERE v.edusubject = ? AND v.uid = ?", eduSubjectId, uid)) {
			// The filter runs before grouping, so the title of a flag-2 course is not collected
			// from that course.
			if (course.getSpecialFlag() != 2) {
				listed.add(course);
			}
		}
		return group(listed);
	}

	/** The user's courses of the subject. */
	public static List<Course> getCourses(String eduSubjectId, String uid) {
		// The same join as getGroups, without the flag filter and without grouping.
		return courses("SELECT c.data FROM course c JOIN video_course v ON c.cwid = v.cwid"
				+ " AND c.edusubject = v.edusubject WHERE v.edusubject = ? AND v.uid = ?", eduSubjectId, uid);
	}

	/** The faq board of the course, or "" when the course isn't kept. */
	public static String getBoardId(String cwId) {
		// Matches the course id under any subject; with no ORDER BY, SQLite decides which of
		// several rows comes first, and that row's board is returned.
		for (Course course : courses("SELECT data FROM course WHERE cwid = ?", cwId)) {
			return course.getBoardId();
		}
		return "";
	}

	private static List<CourseGroup> groups(String sql, String... args) {
		return group(courses(sql, args));
	}

	private static List<CourseGroup> group(List<Course> courses) {
		// LinkedHashMap keeps titles in first-seen order and drops duplicates; for courses titled
		// A, B, A the map is {A=A, B=B}.
		Map<String, String> titles = new LinkedHashMap<String, String>();
		for (Course course : courses) {
			String title = course.getCwareTitle();
			// Null, empty and the literal text "null" are left out of the titles, while their
			// courses are still passed on.
			if (title != null && !title.isEmpty() && !"null".equals(title)) {
				titles.put(title, title);
			}
		}
		return VideoCourseParser.groupByCourse(titles, courses);
	}

	private static List<Course> courses(String sql, String... args) {
		List<Course> courses = new ArrayList<Course>();
		SQLiteDatabase db = db();
		// Try-with-resources closes the cursor before the finally block closes the database.
		try (Cursor cursor = db.rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				// Each blob is read back into a Course; a blob that can't be read fails the whole
				// call with an IllegalStateException, so no partial list is returned.
				try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)))) {
					courses.add((Course) in.readObject());
				} catch (IOException | ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		} finally {
			db.close();
		}
		return courses;
	}
}
