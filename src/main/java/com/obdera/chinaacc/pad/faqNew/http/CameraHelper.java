/*
 * Builds a timestamped file in the configured image folder and starts the camera with that file as
 * its output. The caller reads getPhotoUri once request 1 returns, because the camera writes to
 * the file rather than handing the photo back.
 */
package com.obdera.chinaacc.pad.faqNew.http;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obdera.chinaacc.pad.app.config.StorageConfig;
import com.obdera.framework.util.ConfigLoader;

import java.io.File;

/**
 * Asks the camera for a photo (request 1), written to a new file in the app's image folder.
 */
public class CameraHelper {

	private Uri photoUri;

	public CameraHelper(Activity activity) {
	}

	public void takePhoto(Activity activity) {
		File folder = new File(StorageConfig.storagePath, ConfigLoader.getInstance().getProperties().getProperty("imagepath"));
		folder.mkdirs();
		// The millisecond timestamp in the name keeps separate shots from overwriting one another.
		photoUri = Uri.fromFile(new File(folder, "faq_" + System.currentTimeMillis() + ".jpg"));
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), 1);
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public String getPath(Uri uri) {
		return uri.getPath();
	}
}
