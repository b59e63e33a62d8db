package com.obdera.classroom.cwarepackage.download;

import android.content.Context;

import java.io.File;

/**
 * Checks the download folder before a download starts.
 */
public class FileValidator {

	/** True when the folder stands, can be written and has room left. */
	public static boolean checkStorage(Context context, String path) {
		File dir = new File(path);
		// One free byte is enough to pass; the file size is not checked.
		return dir.isDirectory() && dir.canWrite() && dir.getUsableSpace() > 0;
	}
}
