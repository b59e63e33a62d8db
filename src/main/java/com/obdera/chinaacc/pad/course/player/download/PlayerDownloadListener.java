package com.obdera.chinaacc.pad.course.player.download;

import android.content.Context;

import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.download.core.DownloadCallback;
import com.obdera.download.core.DownloadIndex;
import com.obdera.framework.db.DBHelper;
import com.obdera.framework.util.NetworkUtil;

import java.io.File;

/**
 * Records a download started from the player in the download table: its sizes as they become
 * known and its state when it is done; the downloaded lecture becomes the folder's videofile.mp4,
 * which the player plays. Downloads pause off Wi-Fi when they are set to Wi-Fi only.
 */
public class PlayerDownloadListener implements DownloadCallback {

	private final Context context;

	public PlayerDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadSizeChanged(DownloadIndex index, int downloadSize) {
		// Rows are keyed by cwareID and by the video id in _id. A download with no row changes
		// nothing.
		DBHelper.getInstance().execSQL("update download set downloadsize = ? where cwareID = ? and _id = ?",
				new Object[] { downloadSize, index.getCwareId(), index.getVideoId() });
	}

	@Override
	public void onSizeChanged(DownloadIndex index, int size) {
		DBHelper.getInstance().execSQL("update download set size = ? where cwareID = ? and _id = ?",
				new Object[] { size, index.getCwareId(), index.getVideoId() });
	}

	@Override
	public void onComplete(DownloadIndex index) {
		// Copies size into downloadsize, so the row reads full even when the last size update was
		// missed.
		DBHelper.getInstance().execSQL("update download set downloadsize = size, isdownload = 1 where cwareID = ? and _id = ?",
				new Object[] { index.getCwareId(), index.getVideoId() });
	}

	@Override
	public boolean handleFile(File file, DownloadIndex index) {
		// Renames the file to videofile.mp4 in its own folder. The result is true only when the
		// file is not already that name and the rename fails.
		File video = new File(file.getParent(), "videofile.mp4");
		return !file.equals(video) && !file.renameTo(video);
	}

	@Override
	public boolean shouldPause() {
		// Pauses only when the device is off Wi-Fi and Wi-Fi-only is set.
		return !NetworkUtil.isWifi(context) && DownloadConfig.getInstance().isWifiOnly();
	}
}
