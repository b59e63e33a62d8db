package com.obdera.db;

import com.obdera.framework.db.DBHelper;

/**
 * The user's download records (the "download" table).
 */
public class DownloadDao {

	/**
	 * Deletes only the row matching this user, courseware and video; other users' rows stay.
	 */
	public static void delete(String uid, String cwareId, String videoId) {
		DBHelper.getInstance().execSQL("delete from download where uid = ? and cwareID = ? and _id = ?",
				new Object[] { uid, cwareId, videoId });
	}
}
