package com.obdera.framework.util;

import android.content.Context;
import android.os.Environment;

public class PathUtil {

	/**
	 * External storage when it is mounted, else the app's own files folder.
	 */
	public static String getStoragePath(Context context) {
		if (StorageUtil.hasSdCard()) {
			// The storage root itself, not a folder of the app.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * The site's download folder, where each courseware's lectures are kept in a folder of its own.
	 */
	public static String getCwarePackPath(Context context) {
		// A settings file without "downloadpath" gives a path ending in "/null".
		return getStoragePath(context) + "/" + ConfigLoader.getInstance().getProperty("downloadpath");
	}
}
