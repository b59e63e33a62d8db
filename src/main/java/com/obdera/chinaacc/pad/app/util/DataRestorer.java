/*
 * Rebuilds download records for the logged-in user from video files already on storage. recover
 * picks the storage roots, then scans each root's app files folder and the configured download
 * folder. recoverRecords walks a two-level layout of course folders and video folders and saves a
 * record for each folder that holds videofile.mp4.
 */
package com.obdera.chinaacc.pad.app.util;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StorageCardFinder;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;

import java.io.File;

/**
 * 下载id数据恢复
 * 
 */
public class DataRestorer {

	public static void recover(Context context) {
		try {
			String userId = UserSession.getUid();
			// With no user id nothing is scanned, because every record is saved under the uid.
			if (!StringUtil.isEmpty(userId)) {
				StorageCardFinder scf = StorageCardFinder.getInstance(context);
				String[] paths = scf.getPaths();
				if (null != paths && paths.length > 0) {
					// 在各个存储卡内读
					recoverAppDataDirs(context, paths, userId);
					recoverDownloadDirs(paths, userId);
				} else {
					// Used only when the card finder reports no paths.
					paths = StorageUtil.getPaths();
					if (null != paths && paths.length > 0) {
						recoverAppDataDirs(context, paths, userId);
						recoverDownloadDirs(paths, userId);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 下载目录恢复
	private static void recoverDownloadDirs(String[] path, String uid) {
		// 下载文件目录

		String subDir = ConfigLoader.getInstance().getProperties()
				.getProperty("downloadpath");
		// 在各个存储卡内读
		for (int i = 0; i < path.length; i++) {
			recoverRecords(new File(path[i] + File.separator + subDir), uid);
		}

	}

	// app目录恢复
	private static void recoverAppDataDirs(Context context, String[] path,
			String uid) {
		// 在各个存储卡内读
		for (int i = 0; i < path.length; i++) {
			// For root /storage/emulated/0 this scans
			// /storage/emulated/0/Android/data/<package>/files/.
			recoverRecords(new File(path[i] + File.separator + "Android/data/"
					+ context.getPackageName() + "/files/"), uid);
		}

	}

	/**
	 * 根实际文件，恢复下载记录
	 * 
	 */
	private static void recoverRecords(File file, String uid) {
		// Missing roots and empty folders are skipped without any message.
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			// Expected layout is root/<cwareId>/<videoId>/videofile.mp4; folder names become the
			// ids, and hidden entries are skipped.
			for (File catIdDir : files) {
				String cwareId = catIdDir.getName();
				// 是文件夹，并且文件不隐藏
				if (catIdDir.isDirectory() && !catIdDir.isHidden()) {
					File[] videos = catIdDir.listFiles();
					for (File eViDir : videos) {
						if (eViDir.isDirectory() && !eViDir.isHidden()) {
							String videoId = eViDir.getName();
							File descFile = new File(eViDir,
									"videofile.dat");
							File videoFile = new File(eViDir,
									"videofile.mp4"); // 视频文件
							// 如果下载完成的视频文件存在
							if (videoFile.exists()) {
								// Both sizes are set to the file length, so the current size
								// equals the total size; status and download type are always 1.
								int status = 1; // 下载状态
								int downloadType = 1;
								String pathDir = eViDir.getAbsolutePath();
								long fileSize = videoFile.length(); // 下载文件大小
								long curSize = videoFile.length(); // 当前下载到的文件长度
								CourseDownloadUtil
										.saveDownloadRecord(cwareId, videoId, status,
												uid, downloadType, pathDir, curSize,
												fileSize);

								Logger.info("DownloadRecovery",
										"\u4ece\u6587\u4ef6\u6062\u590d\u4e0b\u8f7d\u8bb0\u5f55cwareid="
												+ cwareId + ",videoid="
												+ videoId);
							}
						}
					}
				}
			}
		}
	}
}
