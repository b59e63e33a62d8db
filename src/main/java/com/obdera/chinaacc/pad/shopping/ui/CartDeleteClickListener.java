/*
 * The cart's delete button hands deletion of the selected items to
 * HasSelectedActivity.deleteSelected.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class CartDeleteClickListener implements View.OnClickListener {

	private final HasSelectedActivity activity;

	CartDeleteClickListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteSelected();
	}
}
