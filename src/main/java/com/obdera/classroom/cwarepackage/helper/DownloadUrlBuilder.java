package com.obdera.classroom.cwarepackage.helper;

import com.obdera.chinaacc.pad.course.model.LectureItem;

/**
 * The address a lecture downloads from: its video (type 0) or audio (type 1) file, signed with
 * the user's key; "" while the file isn't made yet.
 */
public class DownloadUrlBuilder {

	public static String build(LectureItem item, int type, String key) {
		String url = type == 1 ? item.getAudioUrl() : item.getVideoUrl();
		if (url == null || url.length() == 0) {
			return "";
		}
		// Example: "a.mp4" gives "a.mp4?key=K", and "a.mp4?x=1" gives "a.mp4?x=1&key=K".
		return url + (url.contains("?") ? "&" : "?") + "key=" + key;
	}
}
