/*
 * Starts the activity's camera when this item of the source dialog is chosen; the dialog and item
 * index go unused.
 */
package com.obdera.med.pad.faq.ui;

import android.content.DialogInterface;

/** 拍照: the camera takes the picture. */
class TakePhotoListener implements DialogInterface.OnClickListener {
	private final FaqAskActivity activity;

	TakePhotoListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startCamera();
	}
}
