/*
 * Extends the download record with the fields the lecture list and player need, and adds
 * plain-named aliases for inherited download state: getName returns the inherited videoName, and
 * the download-state, path, task and media-type accessors each forward to the matching base-class
 * method.
 */
package com.obdera.chinaacc.pad.course.model;

import com.obdera.download.core.DownloadIndex;
import com.obdera.frame.cwarepackage.download.entity.DownloadInfo;

/**
 * One lecture of a course's lecture list, with its download.
 */
public class LectureItem extends DownloadInfo {

	/**
	 * Fixes the serial form's version, so Java serialization does not derive one from the class's
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds "0" for any lecture whose flag is never set.
	 */
	private String freeFlag = "0";
	private boolean studied;
	private boolean checked;
	private int length;
	private String type;
	private String videoUrl;
	private String audioUrl;

	public String getName() {
		return videoName;
	}

	public String getFreeFlag() {
		return freeFlag;
	}

	public void setFreeFlag(String freeFlag) {
		this.freeFlag = freeFlag;
	}

	public boolean isStudied() {
		return studied;
	}

	public void setStudied(boolean studied) {
		this.studied = studied;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** Its length in seconds. */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/** "3" for a paper, else a video. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	/**
	 * Writes the inherited courseId field directly.
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * Same value as getDownloadStatus; DownloadReceiver sets it to 1 on completion and to 4 on
	 * failure.
	 */
	public int getDownloadState() {
		return getDownloadStatus();
	}

	public String getDownloadPath() {
		return getPath();
	}

	public void setDownloadPath(String path) {
		setPath(path);
	}

	public void setDownloadTask(DownloadIndex index) {
		setDownloadIndex(index);
	}

	public int getMediaType() {
		return getDownloadType();
	}

	public void setMediaType(int type) {
		setDownloadType(type);
	}
}
