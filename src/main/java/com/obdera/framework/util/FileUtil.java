package com.obdera.framework.util;

import java.io.File;

public class FileUtil {

	/**
	 * Makes the folder and its parents; true when the folder stands afterwards.
	 */
	public static boolean makeDirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean createDir(String path) {
		return makeDirs(path);
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}
