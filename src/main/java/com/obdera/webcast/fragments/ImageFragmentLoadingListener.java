/*
 * Switches which of an ImageFragment's two views is shown, based on how an image load ends. On
 * failure the fragment's image view is hidden and its errorWarn view is shown. On success the
 * reverse happens and the bitmap is set on the target view, which must be an ImageView. The
 * failure type is printed to standard output before anything else.
 */
package com.obdera.webcast.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class ImageFragmentLoadingListener extends SimpleImageLoadingListener {
	final ImageFragment fragment;

	ImageFragmentLoadingListener(ImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		System.out.println("failReason.getType():" + failReason.getType());
		switch (failReason.getType()) {
		// Every listed failure type falls through into default, so all failures, including any
		// type not named here, take the same branch.
		case IO_ERROR:
		case DECODING_ERROR:
		case NETWORK_DENIED:
		case OUT_OF_MEMORY:
		case UNKNOWN:

		default:
			this.fragment.imageView.setVisibility(View.GONE);
			this.fragment.errorWarn.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// Hiding errorWarn here resets a warning left over from an earlier failed load of the same
		// fragment.
		this.fragment.errorWarn.setVisibility(View.GONE);
		this.fragment.imageView.setVisibility(View.VISIBLE);
		((ImageView) view).setImageBitmap(loadedImage);
	}
}
