/*
 * Image-loading callbacks for a chat message picture. A progress bar is shown when loading starts.
 * On success the bitmap is put into the target view, which must be an ImageView, and the bar is
 * hidden. On failure the library's failure type is turned into a short message and logged at debug
 * level under the tag loadChatImg; the progress bar is left as it was, so it stays visible.
 */
package com.obdera.webcast.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class ChatMsgImageListener extends SimpleImageLoadingListener {

	final ChatMsgViewAdapter adapter;
	/**
	 * Progress indicator for this one load; it is set VISIBLE when loading starts and GONE only on
	 * completion.
	 */
	final ProgressBar loading;

	ChatMsgImageListener(ChatMsgViewAdapter adapter, ProgressBar loading) {
		this.adapter = adapter;
		this.loading = loading;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		String message = null;
		// Maps each known failure type to readable text; the message is used only for logging and
		// is not shown to the user.
		switch (failReason.getType()) {
		case IO_ERROR:
			message = "Input/Output error";
			break;
		case DECODING_ERROR:
			message = "Image can't be decoded";
			break;
		case NETWORK_DENIED:
			message = "Downloads are denied";
			break;
		case OUT_OF_MEMORY:
			message = "Out Of Memory error";
			break;
		case UNKNOWN:
			message = "Unknown error";
			break;
		}
		Log.d("loadChatImg", message);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ImageView) view).setImageBitmap(loadedImage);
		loading.setVisibility(View.GONE);
	}
}
