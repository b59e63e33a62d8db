/*
 * Toggles the mark on a tapped cart row while the cart is in edit mode, redraws the list, and
 * refreshes the delete button's label with the count from countUnchecked.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.entity.CartItem;

/** While editing, a tap marks the class for deletion or keeps it again. */
class CartItemClickListener implements AdapterView.OnItemClickListener {

	private final HasSelectedActivity activity;

	CartItemClickListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps outside edit mode, or at a position past the end of cartItems, change nothing.
		if (!activity.cartAdapter.isEditing() || position >= activity.cartItems.size()) {
			return;
		}
		CartItem item = activity.cartItems.get(position);
		item.setChecked(!item.isChecked());
		activity.cartAdapter.notifyDataSetChanged();
		activity.deletedNum.setText(activity.getString(R.string.shopping_delete_txt) + "(" + activity.countUnchecked() + ")");
	}
}
