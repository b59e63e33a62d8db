/*
 * An immutable key that pairs a courseware id with a video id and compares by value, so it can key
 * maps and sets.
 */
package com.obdera.download.core;

import java.io.Serializable;

/**
 * The key of one lecture's download: its courseware and video ids.
 */
public class DownloadIndex implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String cwareId;
	private final String videoId;

	public DownloadIndex(String cwareId, String videoId) {
		this.cwareId = cwareId;
		this.videoId = videoId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DownloadIndex)) {
			return false;
		}
		DownloadIndex other = (DownloadIndex) o;
		// Both ids go through String.valueOf, so a null id compares as the text "null"; two keys
		// whose video ids are both null are equal.
		return String.valueOf(cwareId).equals(String.valueOf(other.cwareId))
				&& String.valueOf(videoId).equals(String.valueOf(other.videoId));
	}

	@Override
	public int hashCode() {
		// Built from the same two texts as equals, so equal keys always hash alike.
		return String.valueOf(cwareId).hashCode() * 31 + String.valueOf(videoId).hashCode();
	}
}
