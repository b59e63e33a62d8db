/*
 * Dismisses the dialog, then recreates the order activity so that its creation, and with it the
 * loading of the order, runs again.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.DialogInterface;

/** Loads the order again. */
class OrderRetryListener implements DialogInterface.OnClickListener {

	private final OrderActivity activity;

	OrderRetryListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.recreate();
	}
}
