package com.obdera.med.pad.faq.ui;

import android.content.DialogInterface;

/** 本地: a picture is picked from the device. */
class PickGalleryListener implements DialogInterface.OnClickListener {
	private final FaqAskActivity activity;

	PickGalleryListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is ignored: this listener serves the 本地 button only.
		activity.pickImage();
	}
}
