package com.obdera.classroom.cwarepackage.helper;

import android.content.Context;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.frame.cwarepackage.download.entity.DownloadInfo;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.PathUtil;

import java.io.File;

/**
 * Where lectures download to: the folder chosen in the download settings, else the site's
 * download folder on the storage card.
 */
public class DownloadStoragePath {

	public static String getPath() {
		String path = DownloadConfig.getInstance().getDownloadPath();
		// A null or empty setting falls back to the card. Example: storage "/sdcard" and property
		// "dl" give "/sdcard/dl".
		if (path != null && path.length() > 0) {
			return path;
		}
		return PathUtil.getStoragePath(BaseApplication.appContext) + File.separator
				+ ConfigLoader.getInstance().getProperty("downloadpath");
	}

	/** The download folder, made when missing; null when it can't be written. */
	public static String getBasePath(Context context) {
		String path = getPath();
		// Null when the folders can't be made or the folder isn't writable.
		return FileUtil.makeDirs(path) && new File(path).canWrite() ? path : null;
	}

	/**
	 * Gives the same result as getBasePath.
	 */
	public static String getAvailablePath(Context context) {
		return getBasePath(context);
	}

	/** What the lecture downloads: a paused one goes on as it began, a new one as the settings say. */
	public static int getDownloadType(DownloadInfo item) {
		// Only status 4 keeps the item's stored type; every other status takes the current
		// setting.
		return item.getDownloadStatus() == 4 ? item.getDownloadType() : DownloadConfig.getInstance().getDownloadType();
	}

	public static int getType(DownloadInfo item) {
		return getDownloadType(item);
	}
}
