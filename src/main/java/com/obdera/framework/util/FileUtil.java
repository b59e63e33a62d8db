package com.obdera.framework.util;

import java.io.File;
import java.io.FilenameFilter;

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

	/** Deletes the file, or the folder with all it holds. */
	public static void delete(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		file.delete();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** Takes the files whose names end with the suffix. */
	public static FilenameFilter getSuffixFilter(final String suffix) {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(suffix);
			}
		};
	}
}
