/*
 * The cart's back button finishes the HasSelectedActivity and does nothing else.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class CartBackClickListener implements View.OnClickListener {

	private final HasSelectedActivity activity;

	CartBackClickListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
