/*
 * Opens TouchActivity with the question's image path and a "from" extra naming the ask page.
 */
package com.obdera.med.pad.faq.ui;

import android.content.DialogInterface;
import android.content.Intent;

/** 查看: the question's picture is shown whole (TouchActivity, from "FaqAskActivity"). */
class ViewPhotoListener implements DialogInterface.OnClickListener {
	private final FaqAskActivity activity;

	ViewPhotoListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The path is read at tap time, not when the listener is made, so the picture shown is the
		// question's current one.
		activity.startActivity(new Intent(activity, TouchActivity.class).putExtra("from", "FaqAskActivity")
				.putExtra("path", activity.question.getImagePath()));
	}
}
