package com.obdera.chinaacc.pad.faqNew.ui;

import android.graphics.Bitmap;

import java.io.File;

/**
 * UploadHelper calls these on the main thread.
 */
public interface UploadCallback {

	/** The picture is ready to go with the question. */
	void onSuccess(File file);

	/** The picture at that path can't be used; the bitmap, if any, may be recycled. */
	void onFailure(String path, Bitmap bmp);
}
