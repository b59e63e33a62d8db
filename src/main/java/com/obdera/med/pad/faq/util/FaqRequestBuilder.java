package com.obdera.med.pad.faq.util;

import com.obdera.chinaacc.pad.faqNew.net.api.RequestBuilder;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.med.pad.faq.entity.Question;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The addresses of the faq screens' requests, through the app's faq request layer (courseapi + the
 * address setting, with the user and the platform). Lists go by rows: fromRow up to toRow; a list
 * that is read on starts after the questions already shown.
 */
public class FaqRequestBuilder {

	private static String url(RequestParams request) {
		// A new RequestBuilder per request; nothing is kept between calls here.
		return new RequestBuilder().getQueryUrl(request);
	}

	/**
	 * Rows run from "from" to from + pageSize. E.g. 20 shown, pageSize 10: fromRow 20, toRow 30; a
	 * fresh read gives 0 and 10.
	 */
	private static void rows(RequestParams request, List<Question> shown, boolean readOn, int pageSize) {
		// shown is only read when reading on, so it may be null when readOn is false.
		int from = readOn ? shown.size() : 0;
		request.addParam("fromRow", String.valueOf(from));
		request.addParam("toRow", String.valueOf(from + pageSize));
	}

	/** The user's questions of the subject (of a category, or all when it is ""). */
	public String buildMainListUrl(String subjectId, List<Question> questions, boolean refresh, int pageSize,
			String categoryId) {
		RequestParams request = new RequestParams("FAQ_MAIN_LIST");
		request.addParam("subjectID", subjectId);
		// An empty categoryId still goes as a parameter, meaning all categories.
		request.addParam("categoryID", categoryId);
		// refresh starts over from row 0, so the flag is inverted into reading on.
		rows(request, questions, !refresh, pageSize);
		return url(request);
	}

	/** The categories of the course that questions can be asked in. */
	public String buildCategoryUrl(String courseId) {
		RequestParams request = new RequestParams("FAQ_CATEGORY_LIST");
		request.addParam("courseID", courseId);
		return url(request);
	}

	/** What names a point (a lecture's or a paper's question): handed to the ask page with its questions. */
	public Map<String, String> buildPointParams(String courseId, String userId, int pageSize, String siteCourseId,
			String qNo) {
		// A plain map, not a request: every value is stored as text.
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseID", courseId);
		params.put("uid", userId);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("siteCourseID", siteCourseId);
		params.put("QNo", qNo);
		return params;
	}

	/** What names a tag's page: handed to the ask page with its questions. */
	public Map<String, String> buildTagParams(String courseId, String userId, String siteCourseId, String qNo,
			String url, String tagId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseID", courseId);
		params.put("uid", userId);
		params.put("siteCourseID", siteCourseId);
		params.put("QNo", qNo);
		params.put("url", url);
		params.put("tagID", tagId);
		return params;
	}

	/** The questions asked at a point. */
	public String buildPointQuestionUrl(String userId, List<Question> questions, boolean loaded, int pageSize,
			String siteCourseId, String qNo) {
		RequestParams request = new RequestParams("FAQ_QUESTION_LIST");
		request.addParam("siteCourseID", siteCourseId);
		request.addParam("QNo", qNo);
		// Here the flag already means reading on: loaded questions are followed, not replaced.
		rows(request, questions, loaded, pageSize);
		return url(request);
	}

	/** The questions asked at a tag's page of the course. */
	public String buildTagQuestionUrl(String courseId, String userId, List<Question> questions, boolean loaded,
			int pageSize, String siteCourseId, String qNo, String url) {
		RequestParams request = new RequestParams("FAQ_QUESTION_LIST");
		request.addParam("courseID", courseId);
		request.addParam("siteCourseID", siteCourseId);
		request.addParam("QNo", qNo);
		request.addParam("url", url);
		rows(request, questions, loaded, pageSize);
		return url(request);
	}

	/** The teachers' answers to the question. */
	public String buildAnswerListUrl(String userId, Question question) {
		RequestParams request = new RequestParams("FAQ_ANSWER_LIST");
		request.addParam("questionID", question.getQuestionId());
		return url(request);
	}

	/** The user's rating (score) of the question's answer. */
	public String buildRatingUrl(String userId, Question answer, int index) {
		RequestParams request = new RequestParams("FAQ_RATING");
		request.addParam("questionID", answer.getQuestionId());
		// The answer id is taken from the question's answer item.
		request.addParam("answerID", answer.getAnswerItem().getAnswerId());
		// index is sent as the score as is, e.g. 3 gives "3".
		request.addParam("score", String.valueOf(index));
		return url(request);
	}
}
