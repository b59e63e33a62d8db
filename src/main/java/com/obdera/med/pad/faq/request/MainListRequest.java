package com.obdera.med.pad.faq.request;

import com.android.volley.Response;
import com.obdera.med.pad.faq.entity.Question;

import org.json.JSONObject;

import java.util.List;

/** Asks the site for the user's questions of the subject; the answer's "questions" are handed on. */
public class MainListRequest extends FaqListRequest<Question> {

	public MainListRequest(String url, Response.Listener<List<Question>> listener, Response.ErrorListener errorListener) {
		// Key of the answer's list; each of its objects is read by item below.
		super(url, "questions", listener, errorListener);
	}

	@Override
	protected Question item(JSONObject json) {
		return Question.fromJson(json);
	}
}
