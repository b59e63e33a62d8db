/*
 * Submit button of the order page; all of the payment work is left to the activity's
 * submitPayment.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

	private final OrderActivity activity;

	SubmitClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitPayment();
	}
}
