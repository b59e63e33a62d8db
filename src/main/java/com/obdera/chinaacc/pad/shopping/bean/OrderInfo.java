package com.obdera.chinaacc.pad.shopping.bean;

import org.json.JSONObject;

/** An order as the shop answers it: its title, name and the money fields, each as text. */
public class OrderInfo {

	/**
	 * optString gives empty text for a missing key, so no getter returns null. The money fields
	 * are never parsed here.
	 */
	private final JSONObject json;

	public OrderInfo(JSONObject json) {
		this.json = json;
	}

	public String getOrderTitle() {
		return json.optString("orderTitle");
	}

	public String getOrderName() {
		return json.optString("orderName");
	}

	public String getReserveMoney() {
		return json.optString("reserveMoney");
	}

	public String getDiscountMoney() {
		return json.optString("discountMoney");
	}

	public String getOrderMoney() {
		return json.optString("orderMoney");
	}

	public String getAgioFlag() {
		return json.optString("agioFlag");
	}

	public String getAgioValue() {
		return json.optString("agioValue");
	}

	public String getLearnMoney() {
		return json.optString("learnMoney");
	}
}
