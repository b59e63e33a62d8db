package com.obdera.frame.cwarepackage.data;

import com.obdera.framework.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the lectures a course package holds from its list, the entry "course.json" (beside each
 * lecture's folder, cwareId/courseId/videofile.mp4): an array of {subjectName, className,
 * classId, courseId, cwareId, cwareName, mediaType, mediaUrl, version}.
 */
public class CourseParser {

	/** The package's lectures; empty when it has no list or can't be read. */
	public static List<CourseItem> parse(String zipPath) {
		List<CourseItem> items = new ArrayList<CourseItem>();
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			try {
				// Every entry is scanned, and only "course.json" is read; a second entry of that
				// name would add its items as well.
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					if (!entry.getName().equals("course.json")) {
						continue;
					}
					// The zip stream ends at the end of the current entry, so only this entry's
					// text is read.
					JSONArray list = new JSONArray(FileUtil.readText(in));
					for (int i = 0; i < list.length(); i++) {
						JSONObject json = list.getJSONObject(i);
						CourseItem item = new CourseItem();
						item.subjectName = json.optString("subjectName");
						item.className = json.optString("className");
						item.classId = json.optString("classId");
						item.courseId = json.optString("courseId");
						item.cwareId = json.optString("cwareId");
						item.cwareName = json.optString("cwareName");
						// optInt gives 0 for a missing or non-numeric value.
						item.mediaType = json.optInt("mediaType");
						item.mediaUrl = json.optString("mediaUrl");
						item.version = json.optInt("version");
						items.add(item);
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure (no file, bad zip, bad JSON) drops the items already read too, so
			// callers get all or nothing.
			items.clear();
		}
		return items;
	}
}
