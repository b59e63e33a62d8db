package com.obdera.med.pad.faq.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

/**
 * The ask page's picture button: it shows the picture's preview, and a tap tells the listener
 * whether a picture is already there (to be looked at or dropped) or not (to be picked).
 */
public class PhotoPicker {

	public interface OnPhotoPickedListener {
		void onPhotoClick(boolean hasPhoto);
	}

	private final ImageButton button;
	private boolean hasPhoto;
	private OnPhotoPickedListener listener;

	public PhotoPicker(ImageButton button) {
		this.button = button;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before the first tap; the flag sent is the one last
				// set, not read from the preview.
				listener.onPhotoClick(hasPhoto);
			}
		});
	}

	public void setOnPhotoPickedListener(OnPhotoPickedListener listener) {
		this.listener = listener;
	}

	public void setPreview(Drawable drawable) {
		button.setImageDrawable(drawable);
	}

	/**
	 * Kept apart from the preview: callers set both, as DiscardPhotoListener does.
	 */
	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}
}
