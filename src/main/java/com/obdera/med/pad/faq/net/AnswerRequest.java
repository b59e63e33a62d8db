package com.obdera.med.pad.faq.net;

import com.android.volley.Response;
import com.obdera.med.pad.faq.entity.AnswerItem;
import com.obdera.med.pad.faq.request.FaqListRequest;

import org.json.JSONObject;

import java.util.List;

/** Asks the site for a question's answers; the answer's "answers" are handed on (none while unanswered). */
public class AnswerRequest extends FaqListRequest<AnswerItem> {

	public AnswerRequest(String url, Response.Listener<List<AnswerItem>> listener, Response.ErrorListener errorListener) {
		// A missing "answers" key fails as a parse error, not as an empty list.
		super(url, "answers", listener, errorListener);
	}

	@Override
	protected AnswerItem item(JSONObject json) {
		return AnswerItem.fromJson(json);
	}
}
