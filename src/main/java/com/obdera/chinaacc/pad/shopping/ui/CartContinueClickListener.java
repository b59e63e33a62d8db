/*
 * The cart's continue button finishes the HasSelectedActivity, the same as the back button.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class CartContinueClickListener implements View.OnClickListener {

	private final HasSelectedActivity activity;

	CartContinueClickListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
