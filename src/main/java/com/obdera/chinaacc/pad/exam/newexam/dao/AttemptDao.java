package com.obdera.chinaacc.pad.exam.newexam.dao;

import android.database.Cursor;

import com.obdera.framework.db.DBHelper;

/**
 * How many times the user has done each paper of a chapter (exam center) on this device.
 */
public class AttemptDao {

	public static int getAttemptCount(int paperId, String chapterId) {
		Cursor cursor = DBHelper.getInstance().rawQuery("SELECT count FROM qz_attempt WHERE paperID = ? AND chapterID = ?",
				new String[] { String.valueOf(paperId), chapterId });
		try {
			// A paper and chapter with no row count as zero attempts.
			return cursor.moveToNext() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public static void setAttemptCount(int paperId, String chapterId, int count) {
		// Values go in column order; the count is stored as given, not added to the old one.
		DBHelper.getInstance().execSQL("INSERT OR REPLACE INTO qz_attempt VALUES (?, ?, ?)",
				new Object[] { paperId, chapterId, count });
	}
}
