package com.obdera.framework.util;

import android.os.Environment;

public class StorageUtil {

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
