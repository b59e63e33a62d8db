package com.obdera.chinaacc.pad.course.player.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per user and courseware, where each lecture was left (milliseconds) and whether it was
 * played as a free lecture, in the "study_record" preferences.
 */
public class StudyRecorder {

	private final SharedPreferences prefs;
	private final String prefix;

	public StudyRecorder(Context context, String uid, String cwareId, String subjectId) {
		prefs = context.getSharedPreferences("study_record", Context.MODE_PRIVATE);
		// Keys have the form uid_subjectId_cwareId_videoId, for example "u1_s2_c3_v4". The free
		// flag's key adds "_free".
		prefix = uid + "_" + subjectId + "_" + cwareId + "_";
	}

	public int getLastPosition(String videoId) {
		// Returns 0 for a lecture that was never saved, so playback starts from the beginning.
		return prefs.getInt(prefix + videoId, 0);
	}

	public void savePosition(String videoId, int position) {
		prefs.edit().putInt(prefix + videoId, position).apply();
	}

	public void setFreeFlag(String videoId, String freeFlag) {
		prefs.edit().putString(prefix + videoId + "_free", freeFlag).apply();
	}
}
