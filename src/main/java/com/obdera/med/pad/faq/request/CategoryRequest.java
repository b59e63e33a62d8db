package com.obdera.med.pad.faq.request;

import com.android.volley.Response;
import com.obdera.med.pad.faq.entity.CategoryItem;

import org.json.JSONObject;

import java.util.List;

/** Asks the site for the course's categories; the answer's "categories" are handed on. */
public class CategoryRequest extends FaqListRequest<CategoryItem> {

	public CategoryRequest(String url, Response.Listener<List<CategoryItem>> listener,
			Response.ErrorListener errorListener) {
		// A missing "categories" key fails as a parse error, not as an empty list.
		super(url, "categories", listener, errorListener);
	}

	@Override
	protected CategoryItem item(JSONObject json) {
		return CategoryItem.fromJson(json);
	}
}
