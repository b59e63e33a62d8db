package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

/** Back to the app: the order and the pages before it close (result 759). */
class OrderHomeClickListener implements View.OnClickListener {

	private final OrderActivity activity;

	OrderHomeClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Unlike the back arrow, this sets 759 before finishing so the caller receives it.
		activity.setResult(759);
		activity.finish();
	}
}
