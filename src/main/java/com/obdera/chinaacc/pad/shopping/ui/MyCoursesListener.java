package com.obdera.chinaacc.pad.shopping.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obdera.chinaacc.pad.course.ui.MajorActivity;

/** Closes the dialog and the order page (result 759) and opens the course home's bought subjects. */
class MyCoursesListener implements DialogInterface.OnClickListener {

	private final OrderActivity activity;

	MyCoursesListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// MajorActivity is started before this page finishes. The result is set before finish() so
		// that the caller receives 759.
		activity.startActivity(new Intent(activity, MajorActivity.class).putExtra("EXTRA_INDEX", 1));
		activity.setResult(759);
		activity.finish();
	}
}
