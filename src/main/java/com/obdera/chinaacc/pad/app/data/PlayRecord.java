package com.obdera.chinaacc.pad.app.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One span of a lecture the user watched: who, which lecture, from and to (seconds), at what
 * speed, the lecture's total time and when it was made; the study record sent to the server.
 */
public class PlayRecord {

	/**
	 * The keys are the names the server expects; note that "cwareID" and "videoID" are spelt with
	 * a capital ID.
	 */
	private final Map<String, String> fields = new HashMap<String, String>();

	/** The record's fields as they are sent. */
	public Map<String, String> getFields() {
		// Returns the live map, not a copy, so the caller's changes go into what is sent.
		return fields;
	}

	public void setFlag(String flag) {
		fields.put("flag", flag);
	}

	public void setUid(String uid) {
		fields.put("uid", uid);
	}

	public void setCwareId(String cwareId) {
		fields.put("cwareID", cwareId);
	}

	public void setVideoId(String videoId) {
		fields.put("videoID", videoId);
	}

	/**
	 * Null until setSpeed is called.
	 */
	public String getSpeed() {
		return fields.get("speed");
	}

	public void setSpeed(String speed) {
		fields.put("speed", speed);
	}

	public void setTotalTime(String totalTime) {
		fields.put("totalTime", totalTime);
	}

	public void setStartTime(String startTime) {
		fields.put("startTime", startTime);
	}

	public void setEndTime(String endTime) {
		fields.put("endTime", endTime);
	}

	public void setLastTime(String lastTime) {
		fields.put("lastTime", lastTime);
	}

	public void setCreateTime(String createTime) {
		fields.put("createTime", createTime);
	}

	public void setCreateDate(String createDate) {
		fields.put("createDate", createDate);
	}

	public void setUpdateTime(String updateTime) {
		fields.put("updateTime", updateTime);
	}
}
