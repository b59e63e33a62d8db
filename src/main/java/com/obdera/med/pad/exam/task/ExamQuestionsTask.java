package com.obdera.med.pad.exam.task;

import android.os.Handler;

import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.task.ExamUpdater;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.request.http.UrlTask;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.task.TaskResult;
import com.obdera.med.pad.exam.ui.ExamActivity;

import java.util.List;

/**
 * Brings the screen's paper from the url into the app's question bank (ExamRecordDao) and hands
 * the callback, on the handler's thread, the paper's questions kept on the device: the ones just
 * brought, or the ones kept before when the request failed.
 */
public class ExamQuestionsTask implements Runnable {
	private final Handler handler;
	private final ExamActivity activity;
	private final String url;
	private final TaskCallback<QuestionItem> callback;

	public ExamQuestionsTask(Handler handler, ExamActivity activity, String url, TaskCallback<QuestionItem> callback) {
		this.handler = handler;
		this.activity = activity;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		String paperId = activity.paper.getPaperId();
		boolean loaded = false;
		try {
			// A failed load or save leaves loaded false; the questions kept before are still read
			// and handed on.
			ExamUpdater.savePaper(paperId, new UrlTask(url).load());
			loaded = true;
		} catch (Exception e) {
			Logger.error("exam", "paper " + paperId + ": " + e);
		}
		// Read from the device either way, so the callback gets the same kind of list whether or
		// not the request worked.
		List<QuestionItem> questions = ExamRecordDao.getQuestions(paperId);
		final TaskResult<QuestionItem> result = new TaskResult<QuestionItem>(questions, loaded);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler's thread, where the callback can touch the screen.
				callback.onResult(result);
			}
		});
	}
}
