/*
 * Finds external storage roots and measures their space. findStoragePaths starts from the primary
 * card in getPaths and adds further writable mounts read from /proc/mounts. The size helpers take
 * any path on a volume and ask StatFs or File for its space.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardMounted() {
		return hasSdCard();
	}

	/**
	 * 主存储卡的根目录，未挂载时为空
	 */
	public static String[] getPaths() {
		return hasSdCard() ? new String[] { Environment.getExternalStorageDirectory().getPath() } : new String[0];
	}

	/**
	 * 查找存储卡：主存储卡，以及挂载表中可写的其他存储卡（vfat、exfat、fuse、sdcardfs）
	 */
	public static String[] findStoragePaths() {
		List<String> paths = new ArrayList<String>();
		// The primary card goes in first, so the contains check below keeps a mount-table line for
		// the same folder from adding it twice.
		for (String path : getPaths()) {
			paths.add(path);
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each mount line reads device, mount point, file-system type, then options. For
				// example, "/dev/block/vold/179:1 /storage/sdcard1 vfat rw 0 0" adds
				// /storage/sdcard1 when it is writable.
				String[] parts = line.split(" ");
				if (parts.length > 2 && parts[2].matches("vfat|exfat|fuse|sdcardfs") && !paths.contains(parts[1])
						&& new File(parts[1]).canWrite()) {
					paths.add(parts[1]);
				}
			}
			reader.close();
		} catch (IOException e) {
			// When the mount table can't be read, the result still holds the primary card found
			// above.
			e.printStackTrace();
		}
		return paths.toArray(new String[paths.size()]);
	}

	public static String getAvailableSize(Context context, String path) {
		return Formatter.formatFileSize(context, new StatFs(path).getAvailableBytes());
	}

	public static String getTotalSize(Context context, String path) {
		return Formatter.formatFileSize(context, new StatFs(path).getTotalBytes());
	}

	/** True when the folder's storage has more than the megabytes given free. */
	public static boolean isAvailable(String path, int megabytes) {
		// The long factor keeps the product from overflowing int: 100 megabytes becomes 104857600
		// bytes.
		return new File(path).getUsableSpace() > megabytes * 1024L * 1024;
	}

	/** The megabytes free on the folder's storage. */
	public static long getFreeSize(String path) {
		// Counts whole megabytes, rounded down, so 1.9 MB free gives 1.
		return new File(path).getUsableSpace() / 1024 / 1024;
	}
}
