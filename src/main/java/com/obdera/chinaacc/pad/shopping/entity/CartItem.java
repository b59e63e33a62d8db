package com.obdera.chinaacc.pad.shopping.entity;

import org.json.JSONObject;

/**
 * A class that can be bought: in the elective center it is selected or not; in the cart it is
 * checked (kept) or unchecked (marked for deletion).
 */
public class CartItem {

	private String courseId;
	private int topicId;
	private String name;
	private double price;
	/**
	 * A class starts as not selected in the elective center.
	 */
	private boolean selected;
	/**
	 * A class starts as kept in the cart; only unchecking marks it for deletion.
	 */
	private boolean checked = true;

	public static CartItem fromJson(JSONObject json) {
		CartItem item = new CartItem();
		item.courseId = json.optString("courseId");
		// A missing topicId reads as 0.
		item.topicId = json.optInt("topicId");
		item.name = json.optString("name");
		// A missing or non-numeric price reads as 0.
		item.price = json.optDouble("price", 0);
		return item;
	}

	public String getCourseId() {
		return courseId;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
