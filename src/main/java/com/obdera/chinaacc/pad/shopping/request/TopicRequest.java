/*
 * Fetches the classes offered under the given topics from SHOP_CLASSES. It turns the "classes"
 * array into CartItem objects.
 */
package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.shopping.entity.CartItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The classes offered under the topics, by their ids joined with commas. */
public class TopicRequest extends ShopRequest {

	/**
	 * The ids joined with commas, for example "3,7", sent as the topicIds query value.
	 */
	private final String topicIds;

	public TopicRequest(String topicIds) {
		this.topicIds = topicIds;
	}

	@Override
	protected String getUrl() {
		return CartApi.getClassesUrl(topicIds);
	}

	@Override
	protected Object parse(String json) throws JSONException {
		// A missing "classes" array throws JSONException, which reaches the listener as a failure.
		return parseItems(new JSONObject(json).getJSONArray("classes"));
	}

	/**
	 * Public and static, and needs only the array. Each entry goes through CartItem.fromJson, so
	 * absent fields default, for example a price of 0.
	 */
	public static List<CartItem> parseItems(JSONArray array) throws JSONException {
		List<CartItem> items = new ArrayList<CartItem>();
		for (int i = 0; i < array.length(); i++) {
			items.add(CartItem.fromJson(array.getJSONObject(i)));
		}
		return items;
	}
}
