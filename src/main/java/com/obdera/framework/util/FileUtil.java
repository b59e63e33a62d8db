package com.obdera.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * Makes the folder and its parents; true when the folder stands afterwards.
	 */
	public static boolean makeDirs(String path) {
		File dir = new File(path);
		// True when the folder already stands; false when a file of that name is in the way.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean createDir(String path) {
		return makeDirs(path);
	}

	/** The rest of the stream as UTF-8 text; the stream is left open. */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		// Bytes that aren't valid UTF-8 become replacement characters.
		return bytes.toString("UTF-8");
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void delete(String path) {
		File file = new File(path);
		// Null for a plain file or an unreadable folder, so a file goes straight to delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		// Results are ignored: a folder whose child couldn't be deleted stays.
		file.delete();
	}

	public static boolean deleteFile(String path) {
		// False for null, a missing file or a folder that isn't empty.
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
				// Case-sensitive: ".mp4" doesn't take "A.MP4".
				return name.endsWith(suffix);
			}
		};
	}
}
