package com.obdera.med.pad.faq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads the pictures the ask page keeps in the app's files. */
public class ImageFileHelper {

	/** The picture kept at that path, or null. */
	public static Bitmap decodeFile(String path) {
		// Full size, no downsampling; null when the file is missing or isn't a picture.
		return BitmapFactory.decodeFile(path);
	}

	/** The picture kept at that path, to be shown whole; or null. */
	public static Bitmap decodeBitmap(String path) {
		return decodeFile(path);
	}
}
