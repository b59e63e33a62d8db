/*
 * Replaces the activity's cart items with the parsed "cart" array, attaches the adapter, then
 * refreshes the totals and the delete button's count; a malformed body goes to the activity's
 * error listener instead.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import com.android.volley.Response;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.request.TopicRequest;

import org.json.JSONObject;

/** Shows the cart the server answered, with its count and total. */
class CartLoadListener implements Response.Listener<String> {

	private final HasSelectedActivity activity;

	CartLoadListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.hideProgress();
		try {
			// The clear runs inside the try, so a parse failure after it leaves the list empty
			// rather than stale.
			activity.cartItems.clear();
			activity.cartItems.addAll(TopicRequest.parseItems(new JSONObject(response).getJSONArray("cart")));
		} catch (Exception e) {
			activity.errorListener.onErrorResponse(null);
			return;
		}
		activity.classList.setAdapter(activity.cartAdapter);
		activity.updateTotals();
		activity.deletedNum.setText(activity.getString(R.string.shopping_delete_txt) + "(" + activity.countUnchecked() + ")");
	}
}
