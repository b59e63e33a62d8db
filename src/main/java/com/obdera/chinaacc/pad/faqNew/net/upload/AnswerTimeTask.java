/*
 * Turns the faq server's JSON answer into an AnswerTimeInfo, passing answerTime on as text; when
 * the field is missing, an empty string is passed.
 */
package com.obdera.chinaacc.pad.faqNew.net.upload;

import com.obdera.chinaacc.pad.faqNew.bean.AnswerTimeInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the board's answer time: {"answerTime": hours}.
 */
public class AnswerTimeTask extends FaqQueryTask<AnswerTimeInfo> {

	public AnswerTimeTask(String url, Map<String, String> params) {
		super(url, params);
	}

	@Override
	AnswerTimeInfo read(JSONObject answer) {
		return new AnswerTimeInfo(answer.optString("answerTime"));
	}
}
