package com.obdera.med.pad.faq.net;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinaacc.pad.faqNew.http.MultipartUploader;
import com.obdera.chinaacc.pad.faqNew.net.api.RequestBuilder;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.faq.entity.Question;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Sends an asked question off the main thread, as the app's faq sends its questions (a signed-in
 * multipart post): its text, where it is asked, the subject, the picture's address when it has one
 * and the params its page was opened with. The handler gets UPLOADED, or FAILED with the reason.
 */
public class QuestionUploadTask {

	/**
	 * The handler's message codes; a FAILED message carries the reason as obj.
	 */
	public static final int FAILED = 0;
	public static final int UPLOADED = 1;

	private final Handler handler;
	private final Question question;

	public QuestionUploadTask(Context context, Handler handler, Question question) {
		this.handler = handler;
		this.question = question;
	}

	/** Sends it; the first params are the picture's upload fields (with a picture), the last the page's (or null). */
	@SafeVarargs
	public final void execute(final Map<String, String>... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String failure = upload(params);
				// A null reason means the question was sent.
				handler.obtainMessage(failure == null ? UPLOADED : FAILED, failure).sendToTarget();
			}
		}, "QuestionUploadTask").start();
	}

	/** Sends the question and gives the reason it failed, or null. */
	protected String upload(Map<String, String>[] params) {
		// Needs at least one argument, which may be null; with no picture an empty imageUrl is
		// sent.
		return submit("", params[params.length - 1]);
	}

	final String submit(String imageUrl, Map<String, String> pageParams) {
		RequestParams ask = new RequestParams("FAQ_QUESTION_ASK");
		RequestBuilder builder = new RequestBuilder();
		Map<String, String> fields = builder.getParams(ask);
		// The page's params go in first, so the fields set below win over any of the same name.
		if (pageParams != null) {
			fields.putAll(pageParams);
		}
		// text turns null ids into empty strings.
		fields.put("subjectID", PageExtra.getSubjectId());
		fields.put("courseID", text(question.getCourseId()));
		fields.put("categoryID", text(question.getCategoryId()));
		fields.put("siteCourseID", text(question.getSiteCourseId()));
		fields.put("title", question.getTitle());
		fields.put("content", question.getContent());
		fields.put("time", question.getTime());
		fields.put("imageUrl", imageUrl);
		try {
			JSONObject answer = new JSONObject(String.valueOf(MultipartUploader.uploadImages(builder.getUrl(ask), fields,
					Collections.<String>emptyList())));
			// Code "1" means asked; otherwise the site's msg, or 提问失败 when it has none.
			return "1".equals(answer.optString("code")) ? null : answer.optString("msg", "提问失败");
		} catch (Exception e) {
			return "提问失败，请检查网络";
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
