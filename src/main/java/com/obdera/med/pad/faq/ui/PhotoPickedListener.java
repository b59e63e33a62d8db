package com.obdera.med.pad.faq.ui;

import com.obdera.med.pad.faq.util.PhotoPicker;

/** The picture button: without a picture it asks where to get one, with one what to do with it. */
class PhotoPickedListener implements PhotoPicker.OnPhotoPickedListener {
	private final FaqAskActivity activity;

	PhotoPickedListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoClick(boolean hasPhoto) {
		// hasPhoto is PhotoPicker's flag, which DiscardPhotoListener clears; it decides which
		// dialog opens.
		if (hasPhoto) {
			activity.showPhotoActionDialog();
		} else {
			activity.showPhotoSourceDialog();
		}
	}
}
