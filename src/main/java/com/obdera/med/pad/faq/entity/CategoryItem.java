package com.obdera.med.pad.faq.entity;

import org.json.JSONObject;

/** A category of the course that questions can be asked in, with the site course it belongs to. */
public class CategoryItem {

	private String categoryId;
	private String siteCourseId;
	private String name;

	public static CategoryItem fromJson(JSONObject json) {
		CategoryItem item = new CategoryItem();
		// Missing keys give empty strings rather than null.
		item.categoryId = json.optString("categoryID");
		item.siteCourseId = json.optString("siteCourseID");
		item.name = json.optString("categoryName");
		return item;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public String getName() {
		return name;
	}
}
