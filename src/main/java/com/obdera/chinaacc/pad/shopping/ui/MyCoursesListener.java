package com.obdera.chinaacc.pad.shopping.ui;

import android.content.DialogInterface;

/** Closes the dialog and the order page (result 759). */
class MyCoursesListener implements DialogInterface.OnClickListener {

	private final OrderActivity activity;

	MyCoursesListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setResult(759);
		activity.finish();
	}
}
