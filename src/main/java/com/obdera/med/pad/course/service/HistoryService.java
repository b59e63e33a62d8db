package com.obdera.med.pad.course.service;

import android.content.Context;

import com.obdera.med.pad.course.dao.RecordDao;
import com.obdera.med.pad.course.entity.CourseRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 听课历史：the user's played lectures of a course, and the form they are sent to the site in.
 */
public class HistoryService {
	private final RecordDao recordDao;

	public HistoryService(Context context) {
		recordDao = new RecordDao(context);
	}

	/**
	 * The dao takes courseId before uid; all are strings, so a swapped order would still compile.
	 */
	public List<CourseRecord> getHistories(String uid, String courseId) {
		return recordDao.getRecords(courseId, uid);
	}

	/** [{"cwareID":…,"cwareName":…,"learnTime":…}, …], the learn time in milliseconds. */
	public String toHistoryJson(List<CourseRecord> records) {
		JSONArray histories = new JSONArray();
		for (CourseRecord record : records) {
			try {
				histories.put(new JSONObject().put("cwareID", record.getCwId())
						.put("cwareName", record.getCwareName()).put("learnTime", record.getLearnTime()));
			} catch (JSONException e) {
				// the values are plain numbers and text
			}
		}
		// An empty list gives "[]".
		return histories.toString();
	}
}
