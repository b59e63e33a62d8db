/*
 * Joins every cart item's course id into a comma-separated string, opens the order page with it as
 * "selectCourse", and finishes the cart; an empty cart only shows a toast.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.entity.CartItem;
import com.obdera.framework.util.ToastHelper;

/** Orders the classes in the cart; the choosing pages before it close (result 759). */
class CartPayClickListener implements View.OnClickListener {

	private final HasSelectedActivity activity;

	CartPayClickListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.cartItems.isEmpty()) {
			ToastHelper.showToast(activity, R.string.shopping_pay_null_toast);
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (CartItem item : activity.cartItems) {
			// The comma is added only once ids has content, so items with ids 3 and 8 give "3,8"
			// with no leading comma.
			ids.append(ids.length() == 0 ? "" : ",").append(item.getCourseId());
		}
		activity.startActivity(new Intent(activity, OrderActivity.class).putExtra("selectCourse", ids.toString()));
		activity.setResult(759);
		activity.finish();
	}
}
