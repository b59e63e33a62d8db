package com.obdera.framework.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡查找：系统为本应用准备的各存储卡上的files目录，取其所在存储卡的根目录
 */
public class StorageCardFinder {

	private static StorageCardFinder instance;

	private final Context context;

	private StorageCardFinder(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized StorageCardFinder getInstance(Context context) {
		if (instance == null) {
			instance = new StorageCardFinder(context);
		}
		return instance;
	}

	public String[] getStoragePaths() {
		List<String> paths = new ArrayList<String>();
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir != null) {
				String path = dir.getAbsolutePath();
				int end = path.indexOf("/Android/data/");
				paths.add(end > 0 ? path.substring(0, end) : path);
			}
		}
		return paths.toArray(new String[paths.size()]);
	}

	public String[] getPaths() {
		return getStoragePaths();
	}

	/**
	 * 能否在该路径建文件（建后即删）
	 */
	public static boolean canWrite(String path) {
		File file = new File(path);
		try {
			boolean created = file.createNewFile() || file.exists();
			file.delete();
			return created;
		} catch (IOException e) {
			return false;
		}
	}
}
