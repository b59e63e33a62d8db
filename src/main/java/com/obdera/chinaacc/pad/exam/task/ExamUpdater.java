package com.obdera.chinaacc.pad.exam.task;

import android.content.Context;

import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.newexam.net.api.ApiUrl;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Brings the question bank of a subject onto the device from the server: its exam centers with
 * their papers, and each paper's parts and questions. Runs on the caller's thread.
 */
public class ExamUpdater {

	public ExamUpdater(Context context) {
	}

	/**
	 * Held while the param is put and the request made, so two threads can't mix their values on
	 * the shared url.
	 */
	private static String load(ApiUrl url, String key, String value) throws Exception {
		synchronized (url) {
			url.putParam(key, value);
			return new ApiRequest<Object>(url, null, 0).createTask().load();
		}
	}

	public ArrayList<ExamInfo> getCenterPapers(String subjectId) throws Exception {
		// The same url lock applies here as in updatePaper, since both go through load.
		return ApiRequest.loadCenters(subjectId, load(ApiUrl.CENTER, "eduSubjectID", subjectId));
	}

	public ArrayList<Paper> getExamPapers(String centerId) {
		return ExamRecordDao.getCenterPapers(centerId);
	}

	public void updatePaper(String centerId, String paperId) throws Exception {
		savePaper(paperId, load(ApiUrl.PAPER_CONTENT, "paperID", paperId));
	}

	/** Keeps the paper's parts and questions, as the server answers them, in the question bank. */
	public static void savePaper(String paperId, String source) throws Exception {
		// A missing "parts", "questions" or required field throws and stops the save. Questions
		// already saved stay saved. Missing options give an empty string and a missing score gives
		// 1.
		JSONArray parts = new JSONObject(source).getJSONArray("parts");
		for (int i = 0; i < parts.length(); i++) {
			JSONObject part = parts.getJSONObject(i);
			JSONArray questions = part.getJSONArray("questions");
			for (int j = 0; j < questions.length(); j++) {
				JSONObject q = questions.getJSONObject(j);
				QuestionItem question = new QuestionItem();
				question.setQuestionId(q.getString("questionID"));
				question.setQuesType(q.getInt("quesType"));
				question.setContent(q.getString("content"));
				question.setOptions(q.optString("options"));
				question.setRightAnswer(q.getString("rightAnswer"));
				question.setScore((float) q.optDouble("score", 1));
				// The indices i and j keep each part and question in the order the server listed
				// them.
				ExamRecordDao.saveQuestion(paperId, part.getString("partID"), part.getString("partName"), i, question, j);
			}
		}
	}
}
