/*
 * Places an order from OrderParams (uid and selectCourse under SHOP_ORDER) and, as its own
 * listener, relays the outcome to OrderCallback. parse accepts only answers whose code is "1" and
 * wraps them in an OrderInfo. Every other answer becomes a failure.
 */
package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.shopping.bean.OrderInfo;
import com.obdera.chinaacc.pad.shopping.params.OrderParams;

import org.json.JSONException;
import org.json.JSONObject;

/** Places the order of the selected classes and answers it as an OrderInfo. */
public class OrderRequest extends ShopRequest implements ShopRequest.Listener {

	public interface OrderCallback {
		void onOrderLoaded(Object result);

		void onOrderFailed(Object result);
	}

	private final OrderParams params;
	/**
	 * Used for both outcomes, so it has to be set before execute().
	 */
	private OrderCallback callback;

	public OrderRequest(OrderParams params) {
		this.params = params;
	}

	public void setCallback(OrderCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		send(this);
	}

	@Override
	protected String getUrl() {
		// The address comes from the params' setting name, with each param appended to the query.
		return CartApi.getUrl(params);
	}

	@Override
	protected Object parse(String json) throws JSONException {
		JSONObject order = new JSONObject(json);
		// Any code other than "1", including a missing one, is a failure. The server's msg travels
		// in the exception, and ShopRequest passes e.toString(), so the callback gets text like
		// "org.json.JSONException: " followed by that msg.
		if (!"1".equals(order.optString("code"))) {
			throw new JSONException(order.optString("msg"));
		}
		// The whole answer object is wrapped, and its fields are read lazily by OrderInfo.
		return new OrderInfo(order);
	}

	@Override
	public void onLoaded(Object result) {
		callback.onOrderLoaded(result);
	}

	@Override
	public void onFailed(Object error) {
		callback.onOrderFailed(error);
	}
}
