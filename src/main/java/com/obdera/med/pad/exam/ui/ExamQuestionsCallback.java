/*
 * Hands the fetched questions to the exam screen's controller, which shows the first one and
 * starts the clock.
 */
package com.obdera.med.pad.exam.ui;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.task.TaskResult;

/**
 * 试题已获取：the screen shows the paper's questions
 */
class ExamQuestionsCallback implements TaskCallback<QuestionItem> {
	private final ExamActivity activity;

	ExamQuestionsCallback(ExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(TaskResult<QuestionItem> result) {
		// The list is passed as is; an empty one only brings a toast, and the clock never starts.
		activity.controller.showQuestions(result.getData());
	}
}
