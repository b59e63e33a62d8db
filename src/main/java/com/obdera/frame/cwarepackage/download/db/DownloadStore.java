/*
 * Reads and updates rows of the "download" table by courseware id and video id (_id), across all
 * uids, through the shared DBHelper.
 */
package com.obdera.frame.cwarepackage.download.db;

import android.database.Cursor;

import com.obdera.framework.db.DBHelper;

/**
 * The download service's view of the "download" table.
 */
public class DownloadStore {

	/** The folder the lecture downloads into, "" when it has no record. */
	public String getPath(String cwareId, String videoId) {
		Cursor cursor = DBHelper.getInstance().rawQuery("select path from download where cwareID = ? and _id = ?",
				new String[] { cwareId, videoId });
		try {
			// An empty result and a null column both give "", and the cursor is closed in every
			// case.
			return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	public void setFinished(String cwareId, String videoId) {
		// One statement copies size into downloadsize and sets isdownload, so a finished row shows
		// full progress.
		DBHelper.getInstance().execSQL("update download set downloadsize = size, isdownload = 1 where cwareID = ? and _id = ?",
				new Object[] { cwareId, videoId });
	}

	public void updateDownloadSize(String cwareId, String videoId, int downloadSize) {
		DBHelper.getInstance().execSQL("update download set downloadsize = ? where cwareID = ? and _id = ?",
				new Object[] { downloadSize, cwareId, videoId });
	}
}
