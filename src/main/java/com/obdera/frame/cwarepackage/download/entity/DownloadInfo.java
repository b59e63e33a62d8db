/*
 * A mutable bean that the download manager fills through setters and reads back. Because it is
 * Serializable, every field, the DownloadIndex included, must be serializable too. cwareId and
 * videoId form its key, and downloadSize against size tracks progress, while percent is stored
 * separately by whoever updates it.
 */
package com.obdera.frame.cwarepackage.download.entity;

import com.obdera.download.core.DownloadIndex;

import java.io.Serializable;

/**
 * One lecture as the download manager queues it: its key, where it comes from, where it goes and
 * how far it has come. Download status: 0 not downloaded, 1 done, 2 waiting, 3 downloading or
 * failed, 4 paused.
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String cwareId;
	protected String videoId;
	protected String courseId;
	protected String videoName;
	/**
	 * An optional explicit key; when it is unset, getIndex derives one from the ids.
	 */
	private DownloadIndex index;
	private String downloadUrl;
	private String fileName;
	private String path;
	/**
	 * Both sizes are ints, so values above Integer.MAX_VALUE don't fit.
	 */
	private int size;
	private int downloadSize;
	private int percent;
	/**
	 * Holds one of the status codes listed above; nothing here checks the range.
	 */
	private int downloadStatus;
	private int downloadType;

	public DownloadIndex getIndex() {
		// When no key was set, this builds a fresh one from the current ids on each call, so a
		// later setCwareId or setVideoId changes the result; equal ids still give equal keys.
		return index != null ? index : new DownloadIndex(cwareId, videoId);
	}

	public void setDownloadIndex(DownloadIndex index) {
		this.index = index;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	/**
	 * The displayed name is the video name; no separate title is kept.
	 */
	public String getDisplayName() {
		return videoName;
	}

	public String getUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
}
