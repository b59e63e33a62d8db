package com.obdera.chinaacc.pad.course.db;

import android.database.Cursor;

import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.framework.db.DBHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The courses' lecture lists kept for each user ("video" table), read back with each lecture's
 * download from the "download" table.
 */
public class VideoListDao {

	public static void saveVideos(String cwareId, String type, String uid, String subjectId,
			Map<String, List<LectureItem>> parts) {
		// The user's list for the courseware and type is replaced whole, with order starting from
		// 0.
		DBHelper.getInstance().execSQL("delete from video where cwareID = ? and uid = ? and type = ?",
				new Object[] { cwareId, uid, type });
		save(cwareId, type, uid, subjectId, parts, 0);
	}

	private static void save(String cwareId, String type, String uid, String subjectId,
			Map<String, List<LectureItem>> parts, int sort) {
		// sort rises by one for each lecture kept, across chapters, so getVideos returns them in
		// the map's order.
		DBHelper db = DBHelper.getInstance();
		for (Map.Entry<String, List<LectureItem>> part : parts.entrySet()) {
			for (LectureItem item : part.getValue()) {
				// Changes the caller's item, and does so before it is written, so the stored copy
				// holds the id that readDownload needs.
				item.setCwareId(cwareId);
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(bytes);
					// writeObject needs LectureItem and everything it holds to be serializable.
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

	/** True when the user's lists hold the lecture of the courseware. */
	public static boolean isExist(int cwareId, String videoId) {
		// The int id is turned into text to match the column the lists were saved with.
		return count("select count(*) from video where cwareID = ? and _id = ? and uid = ?",
				new String[] { String.valueOf(cwareId), videoId, UserSession.getUid() }) > 0;
	}

	/** True when the user's lists hold the lecture. */
	public static boolean hasCourse(String videoId) {
		// Matches the lecture in any courseware.
		return count("select count(*) from video where _id = ? and uid = ?", new String[] { videoId, UserSession.getUid() }) > 0;
	}

	private static int count(String sql, String[] args) {
		Cursor cursor = DBHelper.getInstance().rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adds an imported lecture to the user's list of its courseware, under its chapter: its id,
	 * name and (encrypted) audio and video addresses.
	 */
	public static void insert(String videoId, int cwareId, String chapter, int sort, String audioUrl, String videoUrl,
			String paperUrl, int length, int studied, String name, String version, String a, String b, String c) {
		LectureItem item = new LectureItem();
		item.setVideoId(videoId);
		item.setVideoName(name);
		item.setAudioUrl(audioUrl);
		item.setVideoUrl(videoUrl);
		// Imported lectures are marked free.
		item.setFreeFlag("1");
		Map<String, List<LectureItem>> parts = new LinkedHashMap<String, List<LectureItem>>();
		parts.put(chapter, new ArrayList<LectureItem>(Collections.singletonList(item)));
		// Unlike saveVideos, nothing is deleted first: a row with the same key is overwritten, and
		// the lecture takes the caller's sort.
		save(String.valueOf(cwareId), AppConstants.VIDEO_TYPE, UserSession.getUid(), UserSession.getSubjectId(), parts, sort);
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
					// A row that can't be read is skipped and brings no chapter name.
					item = (LectureItem) new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1))).readObject();
				} catch (Exception e) {
					continue;
				}
				// A chapter name is added whenever it differs from the row before, so a chapter
				// split by sort order shows twice.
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
				// Any stored state other than 1 reads as 4; with no download row, the item keeps
				// the fields it was saved with.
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
