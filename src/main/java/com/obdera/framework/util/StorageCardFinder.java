/*
 * Lists the root folders of the storage volumes the system has mounted, through one shared
 * instance. It also tests whether a file can be made at a given path.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡查找：系统挂载着的各存储卡的根目录
 */
public class StorageCardFinder {

	private static StorageCardFinder instance;

	private final Context context;

	private StorageCardFinder(Context context) {
		// Keeps the application context, so the shared instance doesn't hold on to the screen that
		// first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized StorageCardFinder getInstance(Context context) {
		// Only the first caller's context is used; contexts passed later are ignored.
		if (instance == null) {
			instance = new StorageCardFinder(context);
		}
		return instance;
	}

	public String[] getStoragePaths() {
		List<String> paths = new ArrayList<String>();
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			// Volumes that are not mounted, or that have no directory, are left out, so the result
			// may be an empty array.
			if (Environment.MEDIA_MOUNTED.equals(volume.getState()) && volume.getDirectory() != null) {
				paths.add(volume.getDirectory().getPath());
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
			boolean made = file.createNewFile();
			// A path that already exists counts as writable without being touched. Only a file
			// that this call made is deleted.
			boolean created = made || file.exists();
			if (made) {
				file.delete();
			}
			return created;
		} catch (IOException e) {
			return false;
		}
	}
}
