package com.obdera.chinaacc.pad.course.task;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.model.LectureItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a course's lecture list fetched from the server (data "videoParts": the lectures by
 * chapter) for the user, then tells the screen (message 8) to read it again.
 */
public class VideoListSaveTask implements Runnable {

	private final Handler handler;
	private final HashMap<String, Object> data;
	private final String cwareId;

	public VideoListSaveTask(Context context, Handler handler, HashMap<String, Object> data, String cwareId) {
		this.handler = handler;
		this.data = data;
		this.cwareId = cwareId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// A missing videoParts key yields null, which goes to the dao as it is.
		Map<String, List<LectureItem>> parts = (Map<String, List<LectureItem>>) data.get("videoParts");
		VideoListDao.saveVideos(cwareId, AppConstants.VIDEO_TYPE, UserSession.getUid(), UserSession.getSubjectId(), parts);
		// Sent only after the save returns, so the screen rereads the stored list; the save runs
		// on the thread calling run().
		handler.sendEmptyMessage(8);
	}
}
