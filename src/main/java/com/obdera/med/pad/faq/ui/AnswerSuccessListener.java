package com.obdera.med.pad.faq.ui;

import com.android.volley.Response;
import com.obdera.med.pad.faq.entity.AnswerItem;

import java.util.List;

/** The question's answers arrived: the screen shows the question with them. */
class AnswerSuccessListener implements Response.Listener<List<AnswerItem>> {
	private final FaqAnswerActivity activity;

	AnswerSuccessListener(FaqAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<AnswerItem> answers) {
		// Progress closes before the answers are shown; the error listener closes it too.
		activity.dismissProgress();
		FaqAnswerActivity.deliverAnswers(activity, answers);
	}
}
