/*
 * Drops the picture in three steps: the question's path is cleared, the preview emptied and the
 * picker told none is there, so its next tap asks for a source.
 */
package com.obdera.med.pad.faq.ui;

import android.content.DialogInterface;

/** 放弃: the question goes without its picture. */
class DiscardPhotoListener implements DialogInterface.OnClickListener {
	private final FaqAskActivity activity;

	DiscardPhotoListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.question.setImagePath(null);
		activity.photoHelper.setPreview(null);
		activity.photoHelper.setHasPhoto(false);
	}
}
