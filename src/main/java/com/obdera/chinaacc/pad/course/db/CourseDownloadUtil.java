/*
 * Static helpers over the app database and the download folder. The download_open table holds a
 * per-subject, per-user open flag. The download table holds one record per lecture, matched by
 * cwareID and _id. Folder paths are built under DownloadStoragePath. Reads close their cursor in
 * finally or right after the loop, and several methods are plain aliases of others.
 */
package com.obdera.chinaacc.pad.course.db;

import android.database.Cursor;

import com.obdera.chinaacc.pad.course.bean.CwarePack;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;
import com.obdera.framework.db.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lectures' download records (the "download" table) and whether a subject's downloads are
 * open to a user.
 */
public class CourseDownloadUtil {

	/** 1 when the subject's downloads are open to the user, else 0. */
	public static int getDownloadStatus(String subjectId, String uid) {
		// Reads the first matching row. When there is no row for the pair, the result is 0.
		Cursor cursor = DBHelper.getInstance().rawQuery("select status from download_open where subjectID = ? and uid = ?",
				new String[] { subjectId, uid });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The write uses replace into, so saving the same pair again overwrites the flag rather than
	 * adding a row, as far as the table's unique key allows.
	 */
	public static void saveDownloadStatus(String subjectId, String uid, int status) {
		DBHelper.getInstance().execSQL("replace into download_open (subjectID, uid, status) values (?, ?, ?)",
				new Object[] { subjectId, uid, status });
	}

	/**
	 * This is an alias of getDownloadStatus.
	 */
	public static int getOpenState(String subjectId, String uid) {
		return getDownloadStatus(subjectId, uid);
	}

	/**
	 * This is an alias of saveDownloadStatus.
	 */
	public static void setOpenState(String subjectId, String uid, int status) {
		saveDownloadStatus(subjectId, uid, status);
	}

	/** A new record of a download that begins in the folder path. */
	public static void saveDownload(String cwareId, String videoId, int downloadType, String uid, String path, String size) {
		// The record starts with isdownload 0 and a downloaded size of 0. An empty size string is
		// stored as 0, and non-numeric text throws NumberFormatException.
		saveDownloadRecord(cwareId, videoId, 0, uid, downloadType, path, 0, size.length() > 0 ? Long.parseLong(size) : 0);
	}

	public static void saveDownloadInfo(String cwareId, String videoId, int downloadType, String uid, String path, String size) {
		saveDownload(cwareId, videoId, downloadType, uid, path, size);
	}

	/**
	 * The status lands in the isdownload column, where 1 means downloaded, and videoId lands in
	 * _id. replace into overwrites a record that clashes on the table's unique key.
	 */
	public static void saveDownloadRecord(String cwareId, String videoId, int status, String uid, int downloadType,
			String path, long downloadSize, long size) {
		DBHelper.getInstance().execSQL("replace into download (cwareID, _id, uid, isdownload, type, path, downloadsize, size)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { cwareId, videoId, uid, status, downloadType, path,
				downloadSize, size });
	}

	/**
	 * Matches on cwareID and _id only, so the record is removed for whichever uid wrote it.
	 */
	public static void deleteDownload(String cwareId, String videoId) {
		DBHelper.getInstance().execSQL("delete from download where cwareID = ? and _id = ?", new Object[] { cwareId, videoId });
	}

	public static void updateDownloadPath(String cwareId, String videoId, String uid, String path) {
		// Moves the record to a new folder and sets its owner to uid.
		DBHelper.getInstance().execSQL("update download set path = ?, uid = ? where cwareID = ? and _id = ?",
				new Object[] { path, uid, cwareId, videoId });
	}

	/** The folder of a lecture's download, null without a record. */
	public static String getVideoPath(String cwareId, String videoId) {
		Cursor cursor = DBHelper.getInstance().rawQuery("select path from download where cwareID = ? and _id = ?",
				new String[] { cwareId, videoId });
		try {
			// Returns null when the lecture has no record.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** -1 without a record, 1 when downloaded, else 0. */
	public static int getDownloadState(String cwareId, String videoId) {
		Cursor cursor = DBHelper.getInstance().rawQuery("select isdownload from download where cwareID = ? and _id = ?",
				new String[] { cwareId, videoId });
		try {
			// The three results are -1 for no record, 1 for downloaded, and any other stored value
			// for not yet downloaded.
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/** The courseware's folder, where its zip packages unpack. */
	public static String getUnzipPath(String cwareId) {
		// The courseware folder is named after cwareId under the storage root.
		return DownloadStoragePath.getPath() + File.separator + cwareId;
	}

	/** The courseware's media information file. */
	public static String getResourcePath(String cwareId) {
		// The media.xml file lives inside the courseware folder.
		return getUnzipPath(cwareId) + File.separator + "media.xml";
	}

	/** How many of the courseware's lectures are downloaded. */
	public static int getDownloadedCount(String cwareId) {
		// The count has no uid filter, so it includes downloads recorded by every user.
		Cursor cursor = DBHelper.getInstance().rawQuery("select count(*) from download where cwareID = ? and isdownload = 1",
				new String[] { cwareId });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The user's downloads of each courseware that has a folder in path. */
	public static List<CwarePack> getCwarePacks(String uid, String path) {
		List<CwarePack> packs = new ArrayList<CwarePack>();
		// listFiles gives null when path is not a readable directory. The loop then runs zero
		// times and returns an empty list.
		File[] folders = new File(path).listFiles();
		for (int i = 0; folders != null && i < folders.length; i++) {
			List<LectureItem> lectures = new ArrayList<LectureItem>();
			// Each folder's name is used as the cwareID to match, so any entry in path, file or
			// folder, is looked up.
			Cursor cursor = DBHelper.getInstance().rawQuery("select _id, isdownload, path from download where cwareID = ? and uid = ?",
					new String[] { folders[i].getName(), uid });
			while (cursor.moveToNext()) {
				LectureItem lecture = new LectureItem();
				lecture.setCwareId(folders[i].getName());
				lecture.setVideoId(cursor.getString(0));
				lecture.setDownloadStatus(cursor.getInt(1));
				lecture.setDownloadPath(cursor.getString(2));
				lectures.add(lecture);
			}
			// The cursor is closed after each folder before the next query.
			cursor.close();
			// A folder with no records for this uid still adds a pack, holding an empty lecture
			// list.
			packs.add(new CwarePack(lectures));
		}
		return packs;
	}
}
