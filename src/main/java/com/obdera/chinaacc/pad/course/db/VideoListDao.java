package com.obdera.chinaacc.pad.course.db;

import android.database.Cursor;

import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.framework.db.DBHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The courses' lecture lists kept for each user ("video" table), read back with each lecture's
 * download from the "download" table.
 */
public class VideoListDao {

	public static void saveVideos(String cwareId, String type, String uid, String subjectId,
			Map<String, List<LectureItem>> parts) {
		DBHelper db = DBHelper.getInstance();
		db.execSQL("delete from video where cwareID = ? and uid = ? and type = ?", new Object[] { cwareId, uid, type });
		int sort = 0;
		for (Map.Entry<String, List<LectureItem>> part : parts.entrySet()) {
			for (LectureItem item : part.getValue()) {
				item.setCwareId(cwareId);
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(bytes);
					out.writeObject(item);
					out.close();
					db.execSQL("replace into video (cwareID, _id, uid, subjectID, type, sort, part, data)"
							+ " values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { cwareId, item.getVideoId(), uid,
							subjectId, type, sort++, part.getKey(), bytes.toByteArray() });
				} catch (Exception e) {
					// a lecture that can't be kept is left out of the list
				}
			}
		}
	}

	/**
	 * The course's lectures in order, each chapter's name (a String) before its lectures, with
	 * their downloads: 1 done, 4 begun (paused), 0 none. Empty when nothing is kept.
	 */
	public static ArrayList<Object> getVideos(String cwareId, String type, String uid, String subjectId) {
		ArrayList<Object> videos = new ArrayList<Object>();
		DBHelper db = DBHelper.getInstance();
		Cursor cursor = db.rawQuery("select part, data from video where cwareID = ? and uid = ? and type = ? order by sort",
				new String[] { cwareId, uid, type });
		try {
			String part = null;
			while (cursor.moveToNext()) {
				LectureItem item;
				try {
					item = (LectureItem) new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1))).readObject();
				} catch (Exception e) {
					continue;
				}
				if (!cursor.getString(0).equals(part)) {
					part = cursor.getString(0);
					videos.add(part);
				}
				readDownload(db, item);
				videos.add(item);
			}
		} finally {
			cursor.close();
		}
		return videos;
	}

	private static void readDownload(DBHelper db, LectureItem item) {
		Cursor cursor = db.rawQuery("select isdownload, path, size, downloadsize, type from download where cwareID = ? and _id = ?",
				new String[] { item.getCwareId(), item.getVideoId() });
		try {
			if (cursor.moveToFirst()) {
				item.setDownloadStatus(cursor.getInt(0) == 1 ? 1 : 4);
				item.setPath(cursor.getString(1));
				item.setSize(cursor.getInt(2));
				item.setDownloadSize(cursor.getInt(3));
				item.setDownloadType(cursor.getInt(4));
			}
		} finally {
			cursor.close();
		}
	}
}
