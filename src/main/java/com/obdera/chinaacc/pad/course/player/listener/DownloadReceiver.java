/*
 * Finds the lecture that a broadcast's DownloadIndex names in the list handed in and updates that
 * same object, so whoever shares the list sees the new sizes, status and path. Broadcasts for
 * unknown lectures and other cmd values change nothing.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.download.core.DownloadIndex;

import java.util.List;

/**
 * Keeps the player's lectures in step with the download service ("com.obdera.frame.downloadUpdate"):
 * progress (cmd 5), done (8, then it plays from its file) and failed (-1, paused).
 */
public class DownloadReceiver extends BroadcastReceiver {

	private final List<?> videos;
	/**
	 * Used only to build the finished file's path.
	 */
	private final String cwareId;

	public DownloadReceiver(List<?> videos, String cwareId) {
		this.videos = videos;
		this.cwareId = cwareId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadIndex index = (DownloadIndex) intent.getSerializableExtra("downloadIndex");
		LectureItem item = find(index);
		if (item == null) {
			return;
		}
		switch (intent.getIntExtra("cmd", 0)) {
		case 5:
			item.setDownloadSize(intent.getIntExtra("downloadSize", 0));
			item.setSize(intent.getIntExtra("size", 0));
			item.setPercent(intent.getIntExtra("percent", 0));
			break;
		case 8:
			// Status 1 is set on completion, and the path then points the lecture at the file for
			// its ware and video id.
			item.setDownloadStatus(1);
			item.setPath(CourseDownloadUtil.getVideoPath(cwareId, item.getVideoId()));
			break;
		case -1:
			item.setDownloadStatus(4);
			break;
		default:
			break;
		}
	}

	private LectureItem find(DownloadIndex index) {
		// A null list or a null index loops over nothing and returns null; a match needs
		// DownloadIndex equality on ware id and video id.
		for (Object obj : videos == null || index == null ? java.util.Collections.emptyList() : videos) {
			if (obj instanceof LectureItem && index.equals(new DownloadIndex(((LectureItem) obj).getCwareId(),
					((LectureItem) obj).getVideoId()))) {
				return (LectureItem) obj;
			}
		}
		return null;
	}
}
