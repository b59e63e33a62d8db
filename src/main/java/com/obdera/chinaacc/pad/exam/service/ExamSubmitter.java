package com.obdera.chinaacc.pad.exam.service;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.chinaacc.pad.exam.newexam.net.api.ApiUrl;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.request.http.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the user's exam records to the server (PAPER_SUBMIT: the paper's answers, which the
 * server counts as an attempt) with the record's wrong questions (SAVE_ERROR_QUESTIONS). Called
 * off the main thread.
 */
public class ExamSubmitter {

	public ExamSubmitter(Context context) {
	}

	/** Sends every record of the user not yet sent. */
	public void submitCached() {
		// A record that fails is only logged inside send, so the loop goes on to the next one. The
		// failed record stays unsent and is tried again on the next call.
		for (int recordId : ExamRecordDao.getUnsentRecords(UserSession.getUid())) {
			submitRecord(recordId);
		}
	}

	public void submitRecord(int recordId) {
		send(recordId);
	}

	/** One record at a time, so that two syncs running at once don't both send a record. */
	private static synchronized void send(int recordId) {
		// A null record returns without a request or a log entry.
		String[] record = ExamRecordDao.getRecord(recordId);
		if (record == null) {
			return;
		}
		try {
			JSONArray answers = new JSONArray();
			JSONArray errors = new JSONArray();
			for (QuestionResult result : ExamRecordDao.getRecordAnswers(recordId)) {
				answers.put(new JSONObject().put("questionID", result.getQuestionId())
						.put("userAnswer", result.getUserAnswer()).put("userScore", result.getUserScore()));
				// An answerState of 0 counts as wrong. Every other state is sent only with the
				// answers.
				if (result.getAnswerState() == 0) {
					errors.put(new JSONObject().put("questionID", result.getQuestionId())
							.put("userAnswer", result.getUserAnswer()).put("recordID", recordId));
				}
			}
			// The record must hold at least four values in this order: paperViewID, score,
			// duration, examID.
			HttpTask submit = task(ApiUrl.PAPER_SUBMIT, "paperViewID", record[0], "score", record[1], "duration", record[2],
					"examID", record[3], "answers", new JSONObject().put("answers", answers).toString());
			// Only code "1" marks the record uploaded. Any other answer leaves it unsent for the
			// next sync.
			if ("1".equals(new JSONObject(submit.load()).optString("code"))) {
				ExamRecordDao.setUploaded(recordId);
			}
			// Wrong questions go out whatever the paper's answer was. A paper with none wrong
			// sends no second request.
			if (errors.length() > 0) {
				task(ApiUrl.SAVE_ERROR_QUESTIONS, "errorQuestions", new JSONObject().put("errors", errors).toString(),
						"bizType", "1").load();
			}
		} catch (Exception e) {
			Logger.error("exam", "submit " + recordId + ": " + e);
		}
	}

	/** A POST of the request with these params, taken off its ApiUrl once the task has them. */
	private static HttpTask task(ApiUrl url, String... params) {
		synchronized (url) {
			// Params come as name, value pairs. An odd count throws on the last name.
			for (int i = 0; i < params.length; i += 2) {
				url.putParam(params[i], params[i + 1]);
			}
			HttpTask task = new ApiRequest<Object>(url, null, 1).createTask();
			url.getParams().clear();
			return task;
		}
	}
}
