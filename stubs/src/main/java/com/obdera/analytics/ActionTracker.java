package com.obdera.analytics;

import android.util.Log;

import com.obdera.analytics.constants.ActionType;

/**
 * Stand-in for the maker's analytics library, which can't be had: a tracking service, not
 * rebuilt. What the player reports (its actions, plays and downloads) is only written to the log.
 */
public class ActionTracker {

	public static void trackAction(String uid, String cwareId, String videoId, ActionType type, String position,
			String toPosition, String speed, String value, String brightness, String playType) {
		Log.i("ActionTracker", type + " " + cwareId + "/" + videoId + " at " + position);
	}

	public static void trackPlay(String uid, String cwareId, String videoId, boolean bought, String position,
			String playType) {
		Log.i("ActionTracker", "play " + cwareId + "/" + videoId + " at " + position);
	}

	public static void trackDownload(String uid, String cwareId, String videoId) {
		Log.i("ActionTracker", "download " + cwareId + "/" + videoId);
	}
}
