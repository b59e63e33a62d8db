package com.obdera.med.pad.faq.request;

import com.android.volley.Response;
import com.obdera.med.pad.faq.entity.Question;

import java.util.List;

/** Asks the site for the questions asked at a point or a tag's page; answered as the main list is. */
public class QuestionListRequest extends MainListRequest {

	public QuestionListRequest(String url, Response.Listener<List<Question>> listener,
			Response.ErrorListener errorListener) {
		// Same "questions" key and same item reading as the main list; only the address differs.
		super(url, listener, errorListener);
	}
}
