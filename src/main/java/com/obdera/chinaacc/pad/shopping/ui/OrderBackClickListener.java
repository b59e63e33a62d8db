/*
 * Back button of the order page; unlike the home button, it sets no result before finishing.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class OrderBackClickListener implements View.OnClickListener {

	private final OrderActivity activity;

	OrderBackClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
