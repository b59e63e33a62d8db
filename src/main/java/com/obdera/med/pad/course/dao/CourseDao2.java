package com.obdera.med.pad.course.dao;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.model.LectureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The lectures of a courseware, from the lecture lists the app keeps for each user.
 */
public class CourseDao2 {

	public CourseDao2(Context context) {
	}

	/** The courseware's lectures in order, without their chapters' names; empty when none is kept. */
	public List<LectureItem> getVideos(String cwareId, String levelId, String uid) {
		List<LectureItem> videos = new ArrayList<LectureItem>();
		// Only LectureItem entries are kept; every other entry of the kept list, such as a chapter
		// name, is dropped.
		for (Object item : VideoListDao.getVideos(cwareId, levelId, uid, UserSession.getSubjectId())) {
			if (item instanceof LectureItem) {
				videos.add((LectureItem) item);
			}
		}
		return videos;
	}

	/** The place of the lecture of that name in the list, or the first when none has it. */
	public int findPosition(List<LectureItem> videos, String videoName) {
		for (int i = 0; i < videos.size(); i++) {
			// Exact, case-sensitive match; the first of several same-named lectures wins.
			if (videos.get(i).getVideoName().equals(videoName)) {
				return i;
			}
		}
		// 0 is also returned for an empty list, so the caller must check the size before indexing.
		return 0;
	}
}
